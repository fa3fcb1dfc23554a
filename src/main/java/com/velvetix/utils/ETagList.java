/*
 * Holds part number and ETag pairs, turns them to and from 'etag,part' entries joined by ';', and
 * checks each pair against the MD5 of the matching file slice. The string constructor and insert
 * fill the list, and getSerializedETagNodeList writes it back in list order. verifyETagList needs
 * the same chunk size that was used to cut the file.
 */
package com.velvetix.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// class to accumulate the ETag values returned by previous chunk uploads and return on completion
public class ETagList {

	private List<PartETag> etags = new ArrayList<PartETag>();
	
	public ETagList(){
		
	}
	
	public ETagList(String serializedETagNodeList){
		// Newlines are stripped first; an empty result leaves the list empty, and each entry needs
		// a comma and a decimal part number or the split indexing or parseInt throws.
		String s = serializedETagNodeList.replace("\n", "");
		if(s.contains(";")){
			String[] etagBlock = s.split(";");
		
			for(int i=0; i < etagBlock.length; i++){
				String[] ETagRange = etagBlock[i].split(",");
			
				String ETag = ETagRange[0];
				String spart = ETagRange[1];

				int part = Integer.parseInt(spart);
			
				PartETag en = new PartETag(part, ETag);
				etags.add(en);
			}
		}else if(!s.isEmpty()){
			String[] ETagRange = s.split(",");
			
			String ETag = ETagRange[0];
			String spart = ETagRange[1];

			int part = Integer.parseInt(spart);
		
			PartETag en = new PartETag(part, ETag);
			etags.add(en);
		}
	}
	
	public ETagList(List<PartETag> etags){
		this.etags = etags;
	}
	
	public List<PartETag> getEtags() {
		return etags;
	}

	
	public void insert(String ETag, int part){
		PartETag hn = new PartETag(part, ETag);
		etags.add(hn);	
	}
	
	public String getSerializedETagNodeList(){
		String ETagNodeList = "";
		for(int i=0; i < etags.size(); i++){
			if(i != 0){
				ETagNodeList = ETagNodeList + ";" + etags.get(i).getETag()
						+ "," + etags.get(i).getPartNumber();
			}else{
				ETagNodeList = etags.get(0).getETag() + ","
						+ etags.get(0).getPartNumber();
			}
		}
		return ETagNodeList;
	}
	
	public boolean verifyETagList(String filename, long chunksize){
		boolean result = false;
		long end;
		File f = new File(filename);
		if(f.exists()){
			result = true;
			for(int i = 0; i < etags.size(); i++){
				PartETag hn = etags.get(i);
				
				// Part numbers start at 1, and the last part is cut at the file length: with chunk
				// size 10 and a 25-byte file, part 3 covers bytes 20 up to 25.
				long start = (hn.getPartNumber() - 1L) * chunksize;
				
				long difference = f.length() - start;

				if(difference < chunksize)
					end = start + difference;
				else
					end = start + chunksize;
				
				MD5Helper md5 = new MD5Helper();
				md5.initRange(filename, start, end);
				
				// getMD5 yields uppercase hex, so the stored ETag is uppercased before the
				// compare; the first mismatch ends the check with false.
				String targetMD5 = (hn.getETag()).toUpperCase();
				String calcedMD5 = md5.getMD5();
				if(calcedMD5.equals(targetMD5)){
					continue;
				}else{
					System.out.println("Part Number: " + hn.getPartNumber());
					System.out.println("TARGET MD5: " + targetMD5);
					System.out.println("OUR MD5: " + calcedMD5);
					result = false;
					break;
				}
			}
		}
		return result;
	}	
	
}
