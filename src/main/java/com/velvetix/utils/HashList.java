/*
 * Holds MD5 and byte range pairs, turns them to and from 'md5,start-end' entries joined by ';',
 * and checks each file range against its MD5 through MD5Helper. The string constructor or insert
 * fills the list, and getSerializedHashNodeList writes it back in list order from each HashNode's
 * CSV form.
 */
package com.velvetix.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// class to accumulate the MD5 <-> range hashes for the target chunk and return on completion
// list to be populated as data is being read from input stream
// then can be compared with the returned list after target completes
public class HashList {

	private List<HashNode> hashes = new ArrayList<HashNode>();
	
	public HashList(){
		
	}
	
	public HashList(String serializedHashNodeList){
		// Newlines are removed before splitting; an empty string gives an empty list, and each
		// entry needs a comma or the [1] index throws.
		String s = serializedHashNodeList.replace("\n", "");
		if(s.contains(";")){
			String[] hashBlock = s.split(";");
		
			for(int i=0; i < hashBlock.length; i++){
				String[] md5Range = hashBlock[i].split(",");
			
				String md5 = md5Range[0];
				String range = md5Range[1];
			
				HashNode hn = new HashNode(md5, range);
				hashes.add(hn);
			}
		}else if(!s.isEmpty()){
			String[] md5Range = s.split(",");
			
			String md5 = md5Range[0];
			String range = md5Range[1];
		
			HashNode hn = new HashNode(md5, range);
			hashes.add(hn);
		}
	}
	
	
	public List<HashNode> getHashes() {
		return hashes;
	}

	public void insert(String md5, String range){
		HashNode hn = new HashNode(md5, range);
		hashes.add(hn);	
	}
	
	public String getSerializedHashNodeList(){
		String hashNodeList = "";
		for(int i=0; i < hashes.size(); i++){
			if(i != 0){
				hashNodeList = hashNodeList + ";" + hashes.get(i).getCSV();
			}else{
				hashNodeList = hashes.get(0).getCSV();
			}
		}
		return hashNodeList;
	}

	public boolean verifyHashList(File f){
		boolean result = false;
		if(f.exists()){
			if(hashes.size() >= 1){
				for(int i = 0; i < hashes.size(); i++){
					HashNode hn = hashes.get(i);
					
					long start = hn.getStart();
					long end = hn.getEnd();
				}
			}
		}
		return result;
	}	
	
	
	public boolean verifyHashList(String filename){
		// Starts true, so an empty list passes without the file being read.
		boolean result = true;
		for(int i = 0; i < hashes.size(); i++){
			HashNode hn = hashes.get(i);
			
			long start = hn.getStart();
			long end = hn.getEnd();
			
			MD5Helper md5 = new MD5Helper();
			// Each range is hashed from start up to but not including end, in a fresh MD5Helper so
			// no digest state carries over between entries.
			md5.initRange(filename, start, end);
			
			String targetMD5 = hn.getMD5();
			String calcedMD5 = md5.getMD5();
			// getMD5 gives uppercase hex and equals is case-sensitive, so a stored MD5 only
			// matches when it is uppercase.
			if(calcedMD5.equals(targetMD5)){
				continue;
			}else{
				System.out.println("TARGET MD5: " + targetMD5);
				System.out.println("OUR MD5: " + calcedMD5);
				result = false;
				break;
			}
		}
		return result;
	}
	
	/*
	 * Basically just a struct
	 */
	public class HashNode{
		private String md5;
		private String range;
		
		public HashNode(String md5, String range){
			// CR and LF are stripped so values read from line-based text carry no line endings
			// into compares or the CSV output.
			this.md5 = md5.replaceAll("\r", "").replaceAll("\n", "");
			this.range = range.replaceAll("\r", "").replaceAll("\n", "");
		}
		
		public String getCSV(){
			return this.md5 + "," + this.range;
		}
		
		public int getStart(){
			// The range is 'start-end' in decimal parsed as int, so '0-8192' gives start 0 and end
			// 8192.
			int start = Integer.parseInt(range.split("-")[0]);
			return start;
		}
		
		public int getEnd(){
			int end = Integer.parseInt(range.split("-")[1]);
			return end;
		}
		
		public String getMD5(){
			return md5;
		}
	}		
	
}
