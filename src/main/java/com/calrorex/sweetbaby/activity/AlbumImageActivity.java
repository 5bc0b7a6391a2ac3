/*
 * Shows album photos passed in by the caller in a swipeable pager, with a row of dot indicators
 * marking the current page and a long press that offers to save a photo as a JPEG. onCreate takes
 * the photo list and start index from the Intent and reduces the list to relative image names.
 * initWidget then builds one ImageView per non-empty name and loads each through the shared
 * ImageLoader with the class-wide display options. The pager, the dots array and the position
 * field must agree on indices: initPages compacts away empty names and rewrites position to match,
 * and pageSelected relies on that compacted numbering.
 */
package com.calrorex.sweetbaby.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.GuidePhotoViewAdapter;
import com.calrorex.sweetbaby.response.PhotoListForAlbumResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumImageActivity extends BaseActivity {

    /**
     * Base address read from shared preferences; each image URL is this prefix followed by a
     * relative name from img.
     */
    private String headUrl;
    private String[] img;
    /**
     * Dot indicators indexed like viewPages; slots past the last non-empty image stay null because
     * empty names get no dot.
     */
    private ImageView[] flagImaegs;
    private Context context;
    private List<ImageView> viewPages;
    private GuidePhotoViewAdapter adapter;
    private ViewPager view_pager_record_images;
    private Bitmap imageBitm;
    private LinearLayout flag_linear_revord_images;
    private ArrayList<PhotoListForAlbumResponse.PhotoForAlbumData> photoForAlbumData;
    /**
     * Start page from the Intent; initPages converts it from an index in img to an index in
     * viewPages.
     */
    private int position;
    /**
     * 设置图片加载参数
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.project_background) //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.project_background)//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.project_background)  //设置图片加载/解码过程中错误时候显示的图片
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以如何的编码方式显示
            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
            .build();//构建完成


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image_record);
        context = this;
        // The list extra is required, as BrowseAlbumActivity supplies it; img is sized from it.
        photoForAlbumData = (ArrayList<PhotoListForAlbumResponse.PhotoForAlbumData>) getIntent().getSerializableExtra("photoForAlbumData");
        position = getIntent().getIntExtra("position", 0);
        img = new String[photoForAlbumData.size()];
        for (int i = 0; i < photoForAlbumData.size(); i++) {
            img[i] = photoForAlbumData.get(i).getImg();
        }
        initWidget();
    }

    @Override
    public void initWidget() {
        view_pager_record_images = (ViewPager) findViewById(R.id.view_pager_record_images);
        flag_linear_revord_images = (LinearLayout) findViewById(R.id.flag_linear_revord_images);
        // headUrl has to be read before initPages, because the image URLs are built there.
        headUrl = SharedPreferencesUtils.get("headurl", context);
        initPages(img);
        // The adapter is created only after initPages has filled viewPages, and setCurrentItem
        // comes after setAdapter so the pager has pages to jump to.
        adapter = new GuidePhotoViewAdapter(this, viewPages);
        view_pager_record_images.setAdapter(adapter);
        view_pager_record_images.setCurrentItem(position);
        view_pager_record_images.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                pageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Walks every dot and marks only the one at the selected page index as current; null slots
     * left by empty image names are skipped.
     */
    private void pageSelected(int i) {
        for (int j = 0; j < flagImaegs.length; j++) {
            if (flagImaegs[j] == null) {
                continue;
            }
            if (j == i) {
                flagImaegs[i]
                        .setImageResource(R.drawable.feature_point_cur);
            } else {
                flagImaegs[j]
                        .setImageResource(R.drawable.feature_point);
            }
        }
    }

    /**
     * Builds pages and dots in one pass. Empty names get neither a page nor a dot, so indices
     * shift: for img = {"a", "", "b"} with position 2, viewPages holds a and b, flagImaegs is {dot
     * a, dot b, null}, and position becomes 1.
     */
    private void initPages(String[] pageResource) {
        viewPages = new ArrayList<ImageView>(pageResource.length);
        flagImaegs = new ImageView[pageResource.length];
        for (int i = 0; i < pageResource.length; i++) {
            final ImageView imageView = new ImageView(this);
            if (!pageResource[i].equals("")) {
                String url = headUrl + pageResource[i];
                ImageLoader.getInstance()
                        .displayImage(url, imageView, options);
                viewPages.add(imageView);
                /**
                 * 指示当前图片的小标
                 */
                ImageView flagView = new ImageView(this);
                if (i == position) {
                    flagView.setImageResource(R.drawable.feature_point_cur);
                    // Remaps position to the compacted index; because the new value never exceeds
                    // i, later iterations cannot match it again.
                    position = viewPages.size() - 1;
                } else {
                    flagView.setImageResource(R.drawable.feature_point);
                }
                // The dot goes in the slot matching this image's page index rather than i, so dots
                // stay aligned with pager pages.
                flagImaegs[viewPages.size() - 1] = flagView;
                flag_linear_revord_images.addView(flagView,
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
            }
            // The handler reads the bitmap currently drawn in the view, so what gets saved is
            // whatever ImageLoader has put there at the moment of the press.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    imageBitm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    setSaveToNative(imageBitm);
                    return true;
                }
            });
        }

    }

    /**
     * Only opens a confirmation dialog and returns true at once; the file write happens later in
     * the positive button's handler, so the return value says nothing about whether saving worked.
     */
    private boolean setSaveToNative(final Bitmap bitmap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("保存");
        builder.setMessage("确定保存图片到本地吗？");
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File path = null;
                FileOutputStream fos = null;
                // Saving needs mounted external storage; otherwise only a toast asks the user to
                // check the SD card.
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    // Goes into the public DCIM folder, named by the current time in milliseconds
                    // so successive saves get distinct names.
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpg");
                    try {
                        fos = new FileOutputStream(path);
                        // JPEG at quality 100, the highest value the compress call accepts.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 保存图片到本地文件夹
                        try {
                            fos.flush();
                            // 通知系统更新
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(path);
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                            Toast.makeText(AlbumImageActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(AlbumImageActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(AlbumImageActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                    } finally {
                        // The close in finally runs whether or not the write succeeded, and a
                        // close failure shows the failure toast as well, even after the success
                        // toast.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                Toast.makeText(AlbumImageActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast.makeText(AlbumImageActivity.this, "请检查手机SD是否存在！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
        return true;
    }

    @Override
    public void widgetClick(View v) {

    }
}
