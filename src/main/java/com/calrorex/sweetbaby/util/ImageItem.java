/*
 * Holds only a public, mutable path string for one local image.
 */
package com.calrorex.sweetbaby.util;

/**
 * 一张本地图片（ImageBucket中的一项，或Bimp中选中的一项）
 */
public class ImageItem {
	public String imagePath;
}
