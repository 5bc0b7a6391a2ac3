/*
 * Reply holder with a status and a list of BabyVideoEntity items, each an id plus a nested
 * VideoData giving its own id, name, descriptions and url. Both levels are Serializable with UID
 * 1.
 */
package com.calrorex.sweetbaby.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频频道列表返回
 */
public class VideoResponse {
	private String status;
	private ArrayList<BabyVideoEntity> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<BabyVideoEntity> getData() {
		return data;
	}

	public static class BabyVideoEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		/**
		 * The entity id and video.getId() are separate fields and can hold different values.
		 */
		private VideoData video;

		public String getId() {
			return id;
		}

		public VideoData getVideo() {
			return video;
		}
	}

	public static class VideoData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		private String descriptions;
		private String url;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDescriptions() {
			return descriptions;
		}

		public String getUrl() {
			return url;
		}
	}
}
