package com.ixnovik.mobile.viewer.rest.config;

import com.ixnovik.mobile.viewer.dto.BuildVersion;

/* 
 * VCC latest version list. For maintenance :- 
 * If we have additional vcc version , please add that vcc version to 
 * below the enum list. 
 * VCC_BASE can be considered as base version and VCC_NONE as no vcc version */

public enum QUVCCVersion {

	/**
	 * Each value must equal the float parsed from "major.minor". For example, major 7 and minor 5
	 * give 7.5f, which is VCC_ONYX.
	 */
	VCC_NONE(0.00F), VCC_BASE(6.0F), VCC_NIAGARA(7.0F), VCC_ONYX(7.5F);
	
	//vccVersion data type should be same as VCC version list 
	private float vccVersion;

	private QUVCCVersion(float vccVersion) {
		this.vccVersion = vccVersion;
	}
	
	public float getQUVCCVersion(){
		return this.vccVersion;
	}
	
	/*Gets the VCC version from BuildVersion*/
	public static QUVCCVersion getQUVCCVersion(BuildVersion version) {

		// Minor is joined as text, so minor 10 gives "7.10", which parses to 7.1f and matches no
		// constant.
		float floatVersion = Float.parseFloat(version.getMajor() + "."+ version.getMinor());

		for (QUVCCVersion vCCVersion : QUVCCVersion.values()) {

			if (vCCVersion.vccVersion == floatVersion) {
				return vCCVersion;
			}
		}
		return VCC_NONE;
	}
	
	/*Gets the VCC version from the build ID*/
	public static QUVCCVersion getVersionNumber(String buildID) {

		BuildVersion version = new BuildVersion();

		// A null id, "unofficial", or an id with no dot becomes 999.99.99, which matches no
		// constant and yields VCC_NONE.
		if (buildID == null) {
			version.setMajor(999);
			version.setMinor(99);
			version.setRevision(99);
		} else if (buildID.equals("unofficial") || !buildID.contains(".")) {
			version.setMajor(999);
			version.setMinor(99);
			version.setRevision(99);
		} else {

			try {
				String[] versionSegments = buildID.split("\\.");
				version.setMajor(Integer.parseInt(versionSegments[0]));
				// For major 6 the minor segment is not parsed, so minor keeps whatever a new
				// BuildVersion holds.
				if (version.getMajor() != 6) {
					version.setMinor(Integer.parseInt(versionSegments[1]));
				}
				// With more than three segments the revision is left unset.
				if (versionSegments.length == 2) {
					version.setRevision(0);
				} else if (versionSegments.length == 3) {
					version.setRevision(Integer.parseInt(versionSegments[2]));
				}

			} catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
				// A non-numeric segment falls back to 999.99.99, giving VCC_NONE.
				version.setMajor(999);
				version.setMinor(99);
				version.setRevision(99);
			}
		}

		return getQUVCCVersion(version);
	}
}
