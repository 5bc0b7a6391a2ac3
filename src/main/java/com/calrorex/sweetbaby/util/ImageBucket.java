/*
 * Plain holder for one image folder: its name, a count and its images.
 */
package com.calrorex.sweetbaby.util;

import java.util.List;

public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;//图片所在文件夹下的图片的集合
}
