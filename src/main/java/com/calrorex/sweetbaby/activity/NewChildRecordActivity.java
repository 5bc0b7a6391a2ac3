/*
 * Composes a record from a title, text, and either up to PublicWay.num photos or a single video,
 * then uploads it. Chosen photos live in the static Bimp.tempSelectBitmap and the video in
 * videoPath; picking one kind clears the other, and GridAdapter draws from both. The add cell
 * opens an action sheet for the camera, the gallery or VideoScanActivity; onActivityResult passes
 * photos to addPhoto and stores the video path. A RESET_VIDEO_ACTION broadcast clears the video.
 * publish uploads the fields and files and returns RESULT_OK on success.
 */
package com.calrorex.sweetbaby.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.config.HttpConfig;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.Response;
import com.calrorex.sweetbaby.util.Bimp;
import com.calrorex.sweetbaby.util.ImageItem;
import com.calrorex.sweetbaby.util.ImageUtils;
import com.calrorex.sweetbaby.util.PublicWay;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;
import com.calrorex.sweetbaby.view.ActionSheet;
import com.wellemex.video.VideoScanActivity;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 新建宝贝记录：标题、内容、最多PublicWay.num张照片或一个视频
 */
public class NewChildRecordActivity extends BaseActivity {

	/** DisplayLocalVideoActivity“重新录制”发出的广播 */
	public static final String RESET_VIDEO_ACTION = "data.broadcast.action";

	private static final int TAKE_PICTURE = 1;
	private static final int PICK_PICTURE = 2;
	private static final int PICK_VIDEO = 3;
	/** VideoScanActivity选中视频的返回码 */
	private static final int RESULT_VIDEO = 1008;

	private Context context;
	private EditText titleEdit;
	private EditText contentEdit;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	/** 选中的视频，没有时为null */
	private String videoPath;
	/**
	 * The camera writes to this uri, and onActivityResult reads it from this field rather than
	 * from the result Intent.
	 */
	private Uri photoUri;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_child_record);
		context = this;
		// Bimp's list and max are static, so they are reset here so that photos left from an
		// earlier screen do not appear or get uploaded.
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		initWidget();

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 重新选择：清空已选视频
				videoPath = null;
				// Only the video is cleared; the photo list is already empty, because choosing a
				// video clears it.
				adapter.notifyDataSetChanged();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(RESET_VIDEO_ACTION);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(receiver, filter);
	}

	@Override
	public void initWidget() {
		findViewById(R.id.work_back_record_publish).setOnClickListener(this);
		findViewById(R.id.textView_finish).setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.title_edit_record_publish_text);
		contentEdit = (EditText) findViewById(R.id.context_text_record_publish);
		noScrollgridview = (GridView) findViewById(R.id.fileGridView);
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With a video chosen, any cell plays it; otherwise only the trailing add cell
				// opens the sheet, and tapping an existing photo does nothing.
				if (videoPath != null) {
					// 播放选中的视频
					Intent intent = new Intent(context, DisplayLocalVideoActivity.class);
					intent.putExtra("url", videoPath);
					startActivity(intent);
				} else if (position == Bimp.tempSelectBitmap.size()) {
					ShowActionSheet();
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.work_back_record_publish:
			finish();
			break;
		case R.id.textView_finish:
			publish();
			break;
		default:
			break;
		}
	}

	// 弹出底部选项框
	private void ShowActionSheet() {
		// The theme is set before the sheet is built, so ActionSheet takes its style from
		// ActionSheetStyleIOS7.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getSupportFragmentManager())
				.setCancelButtonTitle(getResources().getString(R.string.text_cancel))
				.setOtherButtonTitles(getResources().getString(R.string.text_takephoto),
						getResources().getString(R.string.text_selectPhoto), "选择视频")
				.setCancelableOnTouchOutside(true).setListener(new actionSheetListener()).show();
	}

	class actionSheetListener implements ActionSheet.ActionSheetListener {

		@Override
		public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		}

		@Override
		public void onOtherButtonClick(ActionSheet actionSheet, int index) {
			// Indexes follow the order of the button titles: take photo, choose photo, choose
			// video. Cancel is not routed here.
			switch (index) {
			case 0:
				takePhoto();
				break;
			case 1:
				pickPhoto();
				break;
			case 2:
				pickVideo();
				break;
			}
		}
	}

	private void takePhoto() {
		// The camera is offered only when external storage is mounted; the insert creates the
		// empty MediaStore entry that the camera fills.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, TAKE_PICTURE);
		} else {
			Toast.makeText(context, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	private void pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PICK_PICTURE);
	}

	private void pickVideo() {
		Intent intent = new Intent(context, VideoScanActivity.class);
		startActivityForResult(intent, PICK_VIDEO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The video request is checked on its own result code; any other result for it, including
		// cancel, leaves the selection unchanged.
		if (requestCode == PICK_VIDEO) {
			if (resultCode == RESULT_VIDEO && data != null) {
				// 视频和照片只能选一种
				videoPath = data.getStringExtra("videoPath");
				// Clearing the photos enforces the rule that a record has photos or a video, not
				// both.
				Bimp.tempSelectBitmap.clear();
				adapter.notifyDataSetChanged();
			}
		} else if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_PICTURE) {
				if (photoUri != null) {
					addPhoto(photoUri);
				}
			} else if (requestCode == PICK_PICTURE) {
				if (data != null && data.getData() != null) {
					addPhoto(data.getData());
				}
			}
		}
	}

	/**
	 * 把选中的图片存成jpg，加入已选列表
	 */
	private void addPhoto(Uri uri) {
		Bitmap bitmap = null;
		try {
			// If decoding fails or returns null, the method returns without changing the
			// selection.
			bitmap = ImageUtils.decodeFile(uri.toString(), context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return;
		}
		// The current selection count is appended, so the third photo ends in "_2.jpg" and two
		// photos taken in the same second still get different names.
		String fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + "_"
				+ Bimp.tempSelectBitmap.size() + ".jpg";
		String picPath = HttpConfig.CROP_AVATAR_PATH + fileName;
		// The jpg copy in CROP_AVATAR_PATH is what publish later uploads.
		ImageUtils.saveJPGE_After(bitmap, picPath);
		ImageItem item = new ImageItem();
		item.imagePath = picPath;
		Bimp.tempSelectBitmap.add(item);
		// Picking a photo drops any chosen video.
		videoPath = null;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 发布记录
	 */
	private void publish() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vo.schoolId", SharedPreferencesUtils.get("schoolId", context));
		map.put("vo.babyId", SharedPreferencesUtils.get("babyId", context));
		map.put("vo.gradesId", SharedPreferencesUtils.get("gradesId", context));
		map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
		map.put("vo.token", SharedPreferencesUtils.get("token", context));
		map.put("vo.title", titleEdit.getText().toString());
		map.put("vo.contents", contentEdit.getText().toString());
		File[] files;
		// The video takes precedence; otherwise there is one file per photo in selection order.
		// With neither, an empty array is sent.
		if (videoPath != null) {
			files = new File[] { new File(videoPath) };
		} else {
			files = new File[Bimp.tempSelectBitmap.size()];
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				files[i] = new File(Bimp.tempSelectBitmap.get(i).imagePath);
			}
		}
		WaitingProgress.getWaitProgree(context).waitDialogUpMutiFile(HttpConfig.record_add, map, files, Response.class,
				new WaitingProgress.requestCallback() {

					@Override
					public void onSuccess(Object object) {
						// Unlike the other requests in these screens, a bare "0" counts as success
						// here; any other short code is shown as a message.
						if (object.toString().length() < 4) {
							if (object.toString().equals("0")) {
								publishSucc();
							} else {
								Toast.makeText(context, StructUtils.getMsg(object.toString(), context), 3000).show();
							}
						} else {
							Response r = (Response) object;
							if (r.getStatus().equals("0")) {
								publishSucc();
							} else {
								Toast.makeText(context, StructUtils.getMsg(r.getStatus(), context), 3000).show();
							}
						}
					}

					@Override
					public void onFailure() {
					}
				});
	}

	private void publishSucc() {
		Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
		// Clears the shared list so the next record starts empty.
		Bimp.tempSelectBitmap.clear();
		videoPath = null;
		// The result Intent carries ChildRecordActivity.ADD_NOTIFY_UPDATE as its action for the
		// calling screen.
		Intent intent = new Intent(ChildRecordActivity.ADD_NOTIFY_UPDATE);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 已选照片（最后一格为添加）或已选视频
	 */
	private class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A video gives a single cell. Photos get an extra add cell while they are below
			// PublicWay.num, so 3 photos under the limit show 4 cells; at the limit, only the
			// photos are shown.
			if (videoPath != null) {
				return 1;
			}
			if (Bimp.tempSelectBitmap.size() < PublicWay.num) {
				return Bimp.tempSelectBitmap.size() + 1;
			}
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.file_image);
			if (videoPath != null) {
				// The thumbnail is rebuilt on every getView call; if it cannot be made, a default
				// image is shown.
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
				if (thumb != null) {
					image.setImageBitmap(thumb);
				} else {
					image.setImageResource(R.drawable.video_defult_background);
				}
			} else if (position == Bimp.tempSelectBitmap.size()) {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			} else {
				// Downsampled with decodeThumb so that full-size camera images are not decoded
				// into the grid.
				image.setImageBitmap(decodeThumb(Bimp.tempSelectBitmap.get(position).imagePath));
			}
			return convertView;
		}

		/**
		 * First reads only the size, then doubles the sample factor while halving again would keep
		 * both sides at least 200. For 1600x1200, scale goes 1→2→4 and stops because 1200/4/2 =
		 * 150, giving a 400x300 bitmap. For an unreadable file the loop does not run and the final
		 * decode returns null.
		 */
		private Bitmap decodeThumb(String path) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			int scale = 1;
			while (o.outWidth / scale / 2 >= 200 && o.outHeight / scale / 2 >= 200) {
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeFile(path, o2);
		}
	}
}
