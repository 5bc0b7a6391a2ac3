/*
 * Lists the photos of one album in a pull-to-refresh grid, loading them from a web service 20 at a
 * time. onCreate sets up the global ImageLoader that both this grid and AlbumImageActivity draw
 * through, then requests page 1. Pull-down resets to page 1 and replaces the list; pull-up asks
 * for the next page only if the last page came back full, and remoteCallback appends the results.
 * pageIndex, isRefresh and currentPageSize are shared by the refresh listener, the network
 * callbacks and remoteCallback, and tapping a photo hands the whole accumulated list plus the
 * tapped index to AlbumImageActivity.
 */
package com.calrorex.sweetbaby.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.adapter.ListForPhotoGridAdapter;
import com.calrorex.sweetbaby.dialog.WaitingProgress;
import com.calrorex.sweetbaby.response.PhotoListForAlbumResponse;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;
import com.calrorex.sweetbaby.util.StructUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowseAlbumActivity extends BaseActivity {
    private PullToRefreshGridView mPullToRefreshGridView;
    public static Bitmap bimap;
    private String pl_titl;
    private TextView text_view;
    private ListForPhotoGridAdapter listForPhotoGridAdapter;
    /**
     * Item count of the most recent page; isHasNextPage compares it with the page size.
     */
    private int currentPageSize;
    private Context context;
    /**
     * True for pull-down and the first load, where results replace the list; false for pull-up,
     * where they are appended and a failed request rolls pageIndex back.
     */
    private boolean isRefresh = true;
    private ArrayList<PhotoListForAlbumResponse.PhotoForAlbumData> photoForAlbumData;
    // 页码
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_browse);
        context = this;
        // ImageLoader is a process-wide singleton, so this configuration also serves
        // AlbumImageActivity, which only calls getInstance. It sets three loader threads, a 2 MB
        // memory cache, a disk cache in the app cache dir, and 5 s connect and 30 s read timeouts;
        // LIFO makes the most recently requested images load first.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(3)//线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(
                        new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .discCache(new UnlimitedDiscCache(getCacheDir()))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000,
                                30 * 1000))
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        pl_titl = getIntent().getStringExtra("pl_title");
        initWidget();
        // The first load runs with isRefresh true and pageIndex 1, so remoteCallback takes the
        // replace branch.
        getGradesPhotosList(pageIndex);
    }


    @Override
    public void initWidget() {
        findViewById(R.id.browser_grade_album_back).setOnClickListener(this);
        text_view = (TextView) findViewById(R.id.new_grade_Album_text);
        text_view.setText(pl_titl);
        mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridView_browser_photo_album);
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BrowseAlbumActivity.this, AlbumImageActivity.class);
                // Passes the entire list accumulated across pages, so the tapped grid position
                // indexes straight into it.
                intent.putExtra("photoForAlbumData", photoForAlbumData);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // Starts empty so an append has a list to extend; remoteCallback swaps in the response
        // list on a first-page load.
        photoForAlbumData = new ArrayList<PhotoListForAlbumResponse.PhotoForAlbumData>();
        listForPhotoGridAdapter = new ListForPhotoGridAdapter(this);
        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down always restarts at page 1 with isRefresh set, which sends the result
                // through the replace branch.
                isRefresh = true;
                pageIndex = 1;
                getGradesPhotosList(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A full last page is taken to mean more may follow, and a shorter one ends
                // paging. For pages of 20, 20 and 7 items, pull-ups fetch pages 2 and 3, and the
                // next pull-up shows the no-more-data toast.
                if (isHasNextPage()) {
                    String label = DateUtils.formatDateTime(
                            BrowseAlbumActivity.this,
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            label);
                    isRefresh = false;
                    pageIndex++;
                    getGradesPhotosList(pageIndex);
                } else {
                    // With no next page the pull-up still has to be ended; the task closes the
                    // refresh indicator after a short delay and shows a toast.
                    new GetDataTask().execute();
                }
            }
        });
    }

    /**
     * 获取相册照片列表
     */
    public void getGradesPhotosList(int pageIndex) {
        // Album id, phone and token come from shared preferences; the pageSize of 20 sent here is
        // the same threshold isHasNextPage uses to decide whether another page exists.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("vo.albumId", SharedPreferencesUtils.get("pl_albumId", context));
        map.put("vo.phone", SharedPreferencesUtils.get("phone", context));
        map.put("vo.token", SharedPreferencesUtils.get("token", context));
        map.put("page", pageIndex + "");// 当前页
        map.put("pageSize", "20");
        WaitingProgress
                .getWaitProgree(context)
                .waitDialog(
                        "http://www.service.example:8579/signWS/json/sign/gradesPhoto_search.ws",
                        map, PhotoListForAlbumResponse.class,
                        new WaitingProgress.requestCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                // The pull indicator is closed first so it stops spinning
                                // whichever branch follows.
                                mPullToRefreshGridView.onRefreshComplete();
                                // A result string shorter than 4 characters is treated as a status
                                // code and turned into a message by StructUtils.getMsg; anything
                                // else is cast to the response type.
                                if (object.toString().length() < 4) {
                                    Toast.makeText(
                                            context,
                                            StructUtils.getMsg(
                                                    object.toString(), context),
                                            3000).show();
                                } else {
                                    PhotoListForAlbumResponse response = (PhotoListForAlbumResponse) object;
                                    // Status "0" marks success; any other status is mapped to a
                                    // message and the list is left unchanged.
                                    if (response.getStatus().equals("0")) {
                                        Log.i("照片列表获取成功", response.toString());
                                        remoteCallback(response);
                                    } else {
                                        Toast.makeText(
                                                context,
                                                StructUtils.getMsg(response
                                                        .getStatus(), context),
                                                3000).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {
                                // Only a failed pull-up undoes its increment, so the next pull-up
                                // asks for the same page again: if page 3 fails, pageIndex goes
                                // back to 2 and the retry requests 3. The outer class is named
                                // because the method parameter pageIndex shadows the field.
                                mPullToRefreshGridView.onRefreshComplete();
                                if (!isRefresh) {
                                    BrowseAlbumActivity.this.pageIndex--;
                                }
                            }
                        });
    }


    /**
     * Does no work besides a 50 ms sleep, so that onRefreshComplete runs on the UI thread after
     * the pull-up callback has returned.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mPullToRefreshGridView.onRefreshComplete();
            Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理返回结果
     *
     * @param response
     */
    private void remoteCallback(PhotoListForAlbumResponse response) {
        // Only a pull-down or initial load of page 1 replaces the list and reattaches the adapter;
        // every other response appends to the existing list.
        if (isRefresh && pageIndex == 1) {
            photoForAlbumData = response.getData();
            currentPageSize = response.getData().size();
            listForPhotoGridAdapter.setList(photoForAlbumData);
            mPullToRefreshGridView.setAdapter(listForPhotoGridAdapter);
        } else {
            photoForAlbumData.addAll(response.getData());
            // Holds the size of the latest page only, not the running total, which is what
            // isHasNextPage compares with 20.
            currentPageSize = response.getData().size();
            listForPhotoGridAdapter.setList(photoForAlbumData);
        }
    }

    @Override
    public void widgetClick(View v) {
        // The back arrow registered in initWidget closes the screen.
        switch (v.getId()) {
            case R.id.browser_grade_album_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Before any response arrives currentPageSize is 0, so a pull-up at that point reports no more
     * data.
     */
    private boolean isHasNextPage() {
        if (currentPageSize >= 20) {
            return true;
        } else {
            return false;
        }
    }

}
