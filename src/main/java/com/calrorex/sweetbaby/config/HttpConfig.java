/*
 * Holds the server endpoint addresses and a few storage paths as static constants, so other code
 * reads them by name instead of building URLs. Almost every endpoint is HTTP_STR_OUT joined with a
 * fixed path. The two news pages and the avatar directory are the exceptions. Because the joined
 * strings are compile-time constants, Java copies their values into the code that reads them, and
 * reading one does not initialise this class. CROP_AVATAR_PATH is computed only when the class is
 * actually initialised.
 */
package com.calrorex.sweetbaby.config;

import com.calrorex.sweetbaby.util.AndroidUtils;

public class HttpConfig {

    /**
     * This is the only non-final field, so other code can change it at runtime; it starts at 0,
     * and none of the URLs here depend on it.
     */
    public static int international_version = 0;
    /**
     * Ends in a slash so that a file or folder name can be appended directly.
     */
    public static final String BASE_PATH = "BaBySign/";
    /**
     * Not a compile-time constant: AndroidUtils.getDirectory() runs once, during class
     * initialisation, and its result is kept for the life of the process.
     */
    public static final String CROP_AVATAR_PATH = AndroidUtils.getDirectory();
    /**
     * The common root for the endpoints below; changing the host, port or context here changes
     * every URL built from it.
     */
    public static final String HTTP_STR_OUT = "http://www.server.example:8579/signWS";
    
    public static final String getUrlPrefix = HTTP_STR_OUT
            + "//json/getUrlPrefix.ws";
    // 检测更新
    public static final String checkTerminalVersion = HTTP_STR_OUT
            + "/json/checkTerminalVersion.ws";
    // 发送验证码
    public static final String sendSMSAuthCode = HTTP_STR_OUT
            + "/json/sMSAuthCode_send.ws";
    // 验证验证码
    public static final String checkSMSAuthCode = HTTP_STR_OUT
            + "/json/sMSAuthCode_check.ws";

    // 用户注册
    public static final String registUser = HTTP_STR_OUT
            + "/json/sign/user_regist.ws";

    // 用户登录
    public static final String loginUser = HTTP_STR_OUT
            + "/json/sign/user_login.ws";
    // 用户重置密码
    public static final String updateCode = HTTP_STR_OUT
            + "/json/sign/user_updatePassWordByCode.ws";

    // 宝宝详细
    public static final String babyDetail = HTTP_STR_OUT
            + "/json/sign/baby_detail.ws";

    // 更新宝宝信息
    public static final String babyUpdate = HTTP_STR_OUT
            + "/json/sign/baby_update.ws";

    // 修改用户密码
    public static final String oldUpdatePwd = HTTP_STR_OUT
            + "/json/sign/user_updatePassWordByOldPassword.ws";

    // 学校详细
    public static final String schoolDetail = HTTP_STR_OUT
            + "/json/sign/school_detail.ws";
    // 系统时间
    public static final String getSystemTime = HTTP_STR_OUT
            + "/json/getSystemTime.ws";

    // 内容查询
    public static final String getcontent = HTTP_STR_OUT
            + "/json/content_search.ws";

    /**
     * Unlike uploadOneImage just below, this path has no "/json" segment and no ".ws" suffix, so
     * the two upload calls reach different handlers.
     */
    public static final String uploadHead = HTTP_STR_OUT + "/uploadFile";
    public static final String uploadOneImage = HTTP_STR_OUT
            + "/json/uploadFile.ws";
    // 通知列表
    public static final String messageList = HTTP_STR_OUT
            + "/json/sign/messages_search.ws";
    // 已读消息
    public static final String readMessage = HTTP_STR_OUT
            + "/json/sign/messages_read.ws";

    /**
     * These two addresses do not use HTTP_STR_OUT, so changing the base address leaves them
     * pointing at their own external sites.
     */
    public static final String lifeNews = "http://www.youban.com/story/";
    public static final String yuerxinjNews = "http://www.igrow.cn/article";

    // 图片列表
    public static final String photo_list = HTTP_STR_OUT
            + "/json/sign/gradesPhoto_search.ws";
    
    // 相册列表
    public static final String album_list = HTTP_STR_OUT
            + "/json/sign/gradesAlbum_search.ws";
    
    // 活动列表
    public static final String activityList = HTTP_STR_OUT
            + "/json/sign/activity_search.ws";

    // 教师列表
    public static final String teacherList = HTTP_STR_OUT
            + "/json/sign/teacher_search.ws";

    // 建议发送
    public static final String suggestion = HTTP_STR_OUT
            + "/json/sign/suggestion_add.ws";

    // 课程表
    public static final String courseList = HTTP_STR_OUT
            + "/json/sign/syllabus_search.ws";

    // 美味指南
    public static final String schoolRecipe = HTTP_STR_OUT
            + "/json/sign/recipe_search.ws";

    // 添加记录
    public static final String record_add = HTTP_STR_OUT
            + "/json/sign/babyRecord_add.ws";

    // 记录列表
    public static final String record_search = HTTP_STR_OUT
            + "/json/sign/babyRecord_search.ws";

    // 记录详细
    public static final String record_details = HTTP_STR_OUT
            + "/json/sign/babyRecord_detail.ws";

    // 记录删除
    public static final String record_delete = HTTP_STR_OUT
            + "/json/sign/babyRecord_delete.ws";

    // 签到表
    public static final String signList = HTTP_STR_OUT
            + "/json/sign/sign_search.ws";

    // 参与记录
    public static final String participateAdd = HTTP_STR_OUT
            + "/json/sign/participate_add.ws";

    // 参与记录列表
    public static final String participateList = HTTP_STR_OUT
            + "/json/sign/participate_search.ws";

    // 视频
    public static final String vedioList = HTTP_STR_OUT
            + "/json/sign/video_search.ws";

    // 资讯
    public static final String newsList = HTTP_STR_OUT
            + "/json/sign/news_search.ws";

    // 家庭作业
    public static final String homeworkList = HTTP_STR_OUT
            + "/json/sign/homework_search.ws";
    
    /**
     * Despite the field name, this resolves to the user-order add path, not a video path.
     */
    public static final String video_server = HTTP_STR_OUT
            + "/json/sign/userOrder_add.ws";

    /**
     * Video search filtered by day, separate from the general video search in vedioList.
     */
    public static final String video_searchByDay = HTTP_STR_OUT
            + "/json/sign/video_searchByDay.ws";
    
    /**
     * Looks up video cost per school through the user-order service.
     */
    public static final String video_charge = HTTP_STR_OUT
            + "/json/sign/userOrder_searchVideoCostBySchoolId.ws";

}
