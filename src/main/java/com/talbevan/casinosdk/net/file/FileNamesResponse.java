/*
 * Message entity tagged FILE_NAMES_RESP that holds a list of String names as member 1 and a list
 * of Long sizes as member 2. The annotations give the element classes, and the setters keep the
 * caller's lists as they are.
 */
package com.talbevan.casinosdk.net.file;

import com.obvovia.serialize.Entity;
import com.talbevan.casinosdk.net.command.EntityMeta;
import com.obvovia.serialize.Member;

import java.util.List;

@Entity(id = EntityMeta.Entity.FILE_NAMES_RESP)
public class FileNamesResponse {
	@Member(id = 1, type = String.class)
	private List<String> fileNames;
	@Member(id = 2, type = Long.class)
	private List<Long> fileSizes;
	
	public List<String> getFileNames() {
		return fileNames;
	}

	public List<Long> getFileSizes() {
		return fileSizes;
	}

	public void setFileNames(List<String> fileNames) {
		this.fileNames = fileNames;
	}
	
	public void setFileSizes(List<Long> fileSizes) {
		this.fileSizes = fileSizes;
	}
}
