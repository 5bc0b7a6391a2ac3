/*
 * Reply holder with a status and a list of PhotoForAlbumData, each wrapping one img string; items
 * are Serializable, so a list can be passed as an extra.
 */
package com.calrorex.sweetbaby.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册照片列表返回
 */
public class PhotoListForAlbumResponse {
	private String status;
	private ArrayList<PhotoForAlbumData> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<PhotoForAlbumData> getData() {
		return data;
	}

	public static class PhotoForAlbumData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String img;

		public String getImg() {
			return img;
		}
	}
}
