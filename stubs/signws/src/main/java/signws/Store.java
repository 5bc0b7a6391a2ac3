/*
 * Stands in for the school's "signWS" back end (the service behind http://<host>:8579/signWS/...):
 * its in-memory data, seeded from a JSON file, and the answer of each endpoint.
 */
package signws;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Store {

	// Status codes (the app's struct_N strings):
	static final String OK = "0";            // success
	static final String EXISTS = "1";        // already done: signed up already, an order is pending
	static final String BAD_PASSWORD = "2";  // wrong phone or password
	static final String PHONE_TAKEN = "3";   // the phone is registered already
	static final String BAD_CODE = "4";      // wrong or expired SMS code
	static final String NO_USER = "5";       // no account for this phone
	static final String BAD_OLD_PWD = "6";   // the old password is wrong
	static final String NO_SESSION = "7";    // not logged in / the token is not valid: log in again
	static final String BAD_PARAM = "8";     // a required parameter is missing
	static final String UPLOAD_FAILED = "9"; // no file received
	static final String NOT_FOUND = "10";    // no such item
	static final String NO_CHILD = "11";     // no child at the school has this phone as its parent's
	static final String NO_MORE = "99";      // no (more) data
	static final String ERROR = "100";       // server error

	static final Logger LOG = Logger.getLogger("signws");

	/** One answer: the JSON envelope, or an HTML page. */
	static class Reply {
		String status = OK;
		JsonElement data = new JsonPrimitive("");
		String expand1 = "", expand2 = "", expand3 = "";
		String html;
	}

	/** A file part of a multipart request. */
	static class Part {
		String field, filename, contentType;
		byte[] bytes;
	}

	static final Set<String> IMAGE_KEYS = new HashSet<String>(java.util.Arrays.asList(
			"icon", "img", "ticon", "img1", "img2", "img3", "img4", "img5", "video"));

	/** The endpoints whose callers send vo.phone/vo.token (user/token for video_searchByDay). */
	static final Set<String> SESSION_PATHS = new HashSet<String>(java.util.Arrays.asList("/uploadFile",
			"/json/uploadFile.ws", "/json/sign/baby_detail.ws", "/json/sign/school_detail.ws",
			"/json/sign/teacher_search.ws", "/json/sign/news_search.ws", "/json/sign/messages_search.ws",
			"/json/sign/messages_read.ws", "/json/sign/activity_search.ws", "/json/sign/participate_add.ws",
			"/json/sign/participate_search.ws", "/json/sign/homework_search.ws", "/json/sign/recipe_search.ws",
			"/json/sign/syllabus_search.ws", "/json/sign/gradesAlbum_search.ws", "/json/sign/gradesPhoto_search.ws",
			"/json/sign/sign_search.ws", "/json/sign/babyRecord_search.ws", "/json/sign/babyRecord_delete.ws",
			"/json/sign/suggestion_add.ws", "/json/sign/video_search.ws", "/json/sign/video_searchByDay.ws",
			"/json/sign/userOrder_searchVideoCostBySchoolId.ws"));

	final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	final List<JsonObject> suggestions = new ArrayList<JsonObject>();
	final List<JsonObject> orders = new ArrayList<JsonObject>();
	final Map<String, String> sessions = new HashMap<String, String>(); // token -> phone
	final Map<String, String> smsCodes = new HashMap<String, String>(); // phone -> last code sent
	final Set<String> reads = new HashSet<String>(); // userId + ":" + messageId
	final Set<String> paid = new HashSet<String>(); // phones of parents who paid for video
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>(); // served under the prefix
	final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>(); // the uploaded ones
	final SecureRandom random = new SecureRandom();
	String urlPrefix;
	int fileCounter;

	Store(String seedPath) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
		JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
		String[] names = { "schools", "grades", "users", "babies", "teachers", "news", "notices", "activities",
				"participations", "homework", "signs", "albums", "photos", "records", "videos", "channels", "prices" };
		for (String name : names) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			if (seed.has(name)) {
				for (JsonElement e : seed.getAsJsonArray(name)) {
					list.add(e.getAsJsonObject());
				}
			}
			tables.put(name, list);
		}
		for (JsonObject sign : t("signs")) {
			sign.addProperty("signtime", signTime(s(sign, "signtime")));
		}
		placeholders(seed, null);
	}

	List<JsonObject> t(String name) {
		return tables.get(name);
	}

	// ---- endpoints ----

	synchronized Reply handle(String path, Map<String, String> p, List<Part> parts) {
		if (path.equals("/json/getUrlPrefix.ws")) return ok(new JsonPrimitive(urlPrefix));
		if (path.equals("/json/getSystemTime.ws")) return ok(new JsonPrimitive(now()));
		if (path.equals("/json/checkTerminalVersion.ws")) return st(OK);
		if (path.equals("/json/content_search.ws")) return st(NO_MORE);
		if (path.equals("/json/sMSAuthCode_send.ws")) return smsSend(p);
		if (path.equals("/json/sMSAuthCode_check.ws")) return st(codeOk(p.get("phone"), p.get("code")) ? OK : BAD_CODE);
		if (path.equals("/json/sign/user_login.ws")) return login(p);
		if (path.equals("/json/sign/user_regist.ws")) return register(p);
		if (path.equals("/json/sign/user_updatePassWordByCode.ws")) return resetPassword(p);
		if (path.equals("/json/sign/user_updatePassWordByOldPassword.ws")) return changePassword(p);
		if (path.equals("/json/sign/baby_update.ws")) return babyUpdate(p);
		if (path.equals("/json/sign/babyRecord_detail.ws")) return recordDetail(p);
		if (path.equals("/json/sign/userOrder_add.ws")) return orderAdd(p);
		if (path.equals("/json/sign/babyRecord_add.ws")) return recordAdd(p, parts);

		JsonObject user = user(p);
		if (SESSION_PATHS.contains(path) && user == null) return st(NO_SESSION);
		if (path.equals("/uploadFile") || path.equals("/json/uploadFile.ws")) return upload(parts);
		if (path.equals("/json/sign/baby_detail.ws")) return babyDetail(p);
		if (path.equals("/json/sign/school_detail.ws")) return schoolDetail(p);
		if (path.equals("/json/sign/teacher_search.ws")) return page(where("teachers", "schoolId", p.get("vo.schoolId")), p);
		if (path.equals("/json/sign/news_search.ws")) return page(newest(where("news", "schoolId", p.get("vo.schoolId")), "addtime"), p);
		if (path.equals("/json/sign/messages_search.ws")) return notices(p, user);
		if (path.equals("/json/sign/messages_read.ws")) return noticeRead(p, user);
		if (path.equals("/json/sign/activity_search.ws")) return activities(p);
		if (path.equals("/json/sign/participate_add.ws")) return participateAdd(p, user);
		if (path.equals("/json/sign/participate_search.ws")) return participateSearch(p, user);
		if (path.equals("/json/sign/homework_search.ws")) return homework(p);
		if (path.equals("/json/sign/recipe_search.ws")) return html(find("schools", p.get("vo.schoolId")), "recipe");
		if (path.equals("/json/sign/syllabus_search.ws")) return html(find("grades", p.get("vo.gradesId")), "syllabus");
		if (path.equals("/json/sign/gradesAlbum_search.ws")) return page(newest(where("albums", "gradesId", p.get("vo.gradesId")), "addtime"), p);
		if (path.equals("/json/sign/gradesPhoto_search.ws")) return page(where("photos", "albumId", p.get("vo.albumId")), p);
		if (path.equals("/json/sign/sign_search.ws")) return signs(p);
		if (path.equals("/json/sign/babyRecord_search.ws")) return page(newest(where("records", "babyId", p.get("vo.babyId")), "addtime"), p);
		if (path.equals("/json/sign/babyRecord_delete.ws")) return recordDelete(p);
		if (path.equals("/json/sign/suggestion_add.ws")) return suggestionAdd(p, user);
		if (path.equals("/json/sign/video_search.ws")) return videos(p);
		if (path.equals("/json/sign/video_searchByDay.ws")) return videoByDay(p, user);
		if (path.equals("/json/sign/userOrder_searchVideoCostBySchoolId.ws")) return list(where("prices", "schoolId", p.get("vo.schoolId")));
		return null;
	}

	/** The logged-in user named by vo.phone/vo.token (or user/token), null when that is no session. */
	JsonObject user(Map<String, String> p) {
		String token = p.containsKey("vo.token") ? p.get("vo.token") : p.get("token");
		String phone = p.containsKey("vo.token") ? p.get("vo.phone") : p.get("user");
		if (token == null || phone == null || !phone.equals(sessions.get(token))) return null;
		return find("users", "phone", phone);
	}

	Reply smsSend(Map<String, String> p) {
		String phone = p.get("phone");
		if (empty(phone)) return st(BAD_PARAM);
		JsonObject user = find("users", "phone", phone);
		if ("1".equals(p.get("type")) && user != null) return st(PHONE_TAKEN);
		if ("2".equals(p.get("type")) && user == null) return st(NO_USER);
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(phone, code);
		LOG.info("SMS to " + phone + ": verification code " + code);
		return ok(new JsonPrimitive(phone));
	}

	boolean codeOk(String phone, String code) {
		return phone != null && code != null && code.equals(smsCodes.get(phone));
	}

	Reply login(Map<String, String> p) {
		JsonObject user = find("users", "phone", p.get("vo.phone"));
		if (user == null) return st(NO_USER);
		if (!s(user, "password").equals(p.get("vo.password"))) return st(BAD_PASSWORD);
		return ok(loginData(user));
	}

	JsonObject loginData(JsonObject user) {
		String token = token(user);
		sessions.put(token, s(user, "phone"));
		JsonObject baby = find("babies", s(user, "babyId"));
		JsonObject grade = baby == null ? null : find("grades", s(baby, "gradesId"));
		JsonObject d = new JsonObject();
		d.addProperty("id", s(user, "id"));
		d.addProperty("phone", s(user, "phone"));
		d.addProperty("token", token);
		d.addProperty("name", s(user, "name"));
		d.addProperty("babyId", s(user, "babyId"));
		d.addProperty("babyName", baby == null ? "" : s(baby, "name"));
		d.addProperty("schoolId", baby == null ? "" : s(baby, "schoolId"));
		d.addProperty("gradesId", baby == null ? "" : s(baby, "gradesId"));
		d.addProperty("gradeName", grade == null ? "" : s(grade, "name"));
		return d;
	}

	/** The same user and password always get the same token, so a saved token works again after a new login. */
	String token(JsonObject user) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest(
					(s(user, "phone") + "|" + s(user, "password") + "|signWS").getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 16; i++) sb.append(String.format("%02x", h[i]));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	Reply register(Map<String, String> p) {
		String phone = p.get("vo.phone");
		if (empty(phone) || empty(p.get("vo.password"))) return st(BAD_PARAM);
		if (!codeOk(phone, p.get("code"))) return st(BAD_CODE);
		if (find("users", "phone", phone) != null) return st(PHONE_TAKEN);
		JsonObject baby = find("babies", "parentPhone", phone);
		if (baby == null) return st(NO_CHILD);
		JsonObject user = new JsonObject();
		user.addProperty("id", nextId("users"));
		user.addProperty("phone", phone);
		user.addProperty("password", p.get("vo.password"));
		user.addProperty("name", "");
		user.addProperty("babyId", s(baby, "id"));
		t("users").add(user);
		smsCodes.remove(phone);
		return ok(loginData(user));
	}

	Reply resetPassword(Map<String, String> p) {
		String phone = p.get("vo.phone");
		if (empty(p.get("vo.password"))) return st(BAD_PARAM);
		if (!codeOk(phone, p.get("code"))) return st(BAD_CODE);
		JsonObject user = find("users", "phone", phone);
		if (user == null) return st(NO_USER);
		user.addProperty("password", p.get("vo.password"));
		smsCodes.remove(phone);
		return st(OK);
	}

	Reply changePassword(Map<String, String> p) {
		JsonObject user = find("users", "phone", p.get("vo.phone"));
		if (user == null) return st(NO_USER);
		if (!s(user, "password").equals(p.get("oldPassword"))) return st(BAD_OLD_PWD);
		if (empty(p.get("vo.password"))) return st(BAD_PARAM);
		user.addProperty("password", p.get("vo.password"));
		return st(OK);
	}

	Reply babyDetail(Map<String, String> p) {
		JsonObject baby = find("babies", p.get("vo.id"));
		if (baby == null) return st(NOT_FOUND);
		JsonObject d = copy(baby, "id", "name", "niceName", "gender", "birthday", "icon", "wishes", "schoolId", "gradesId");
		JsonObject grade = find("grades", s(baby, "gradesId"));
		d.addProperty("gradeName", grade == null ? "" : s(grade, "name"));
		return ok(d);
	}

	Reply babyUpdate(Map<String, String> p) {
		JsonObject baby = find("babies", p.get("vo.id"));
		if (baby == null) return st(NOT_FOUND);
		for (String k : new String[] { "niceName", "birthday", "gender", "wishes", "icon" }) {
			String v = p.get("vo." + k);
			// the app sends the URL prefix as vo.icon when no new avatar was uploaded: keep the old one then
			if (v != null && !(k.equals("icon") && v.startsWith("http"))) {
				baby.addProperty(k, v);
			}
		}
		return st(OK);
	}

	Reply upload(List<Part> parts) {
		Part target = null;
		for (Part part : parts) {
			if (part.field.equals("target")) target = part;
		}
		if (target == null) return st(UPLOAD_FAILED);
		Reply r = ok(new JsonPrimitive(urlPrefix));
		r.expand1 = store(target);
		return r;
	}

	/** Keeps an uploaded file under a new name and returns that name. */
	String store(Part part) {
		String ext = "";
		int dot = part.filename == null ? -1 : part.filename.lastIndexOf('.');
		if (dot >= 0 && part.filename.length() - dot <= 6) ext = part.filename.substring(dot).toLowerCase();
		String name = "up" + System.currentTimeMillis() + "_" + (++fileCounter) + ext;
		files.put(name, part.bytes);
		uploads.put(name, part.bytes);
		return name;
	}

	Reply schoolDetail(Map<String, String> p) {
		JsonObject school = find("schools", p.get("vo.id"));
		if (school == null) return st(NOT_FOUND);
		return ok(copy(school, "id", "name", "icon", "descriptions", "honor", "wishes", "mien"));
	}

	Reply notices(Map<String, String> p, JsonObject user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : where("notices", "schoolId", p.get("vo.schoolId"))) {
			if (s(n, "gradesId").equals("") || s(n, "gradesId").equals(p.get("vo.gradesId"))) {
				JsonObject c = n.deepCopy();
				c.addProperty("readStatus", reads.contains(s(user, "id") + ":" + s(n, "id")) ? "1" : "");
				list.add(c);
			}
		}
		return page(newest(list, "addtime"), p);
	}

	Reply noticeRead(Map<String, String> p, JsonObject user) {
		JsonObject notice = find("notices", p.get("rm.messagesId"));
		if (notice == null) return st(NOT_FOUND);
		reads.add(s(user, "id") + ":" + s(notice, "id"));
		return st(OK);
	}

	Reply activities(Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : where("activities", "schoolId", p.get("vo.schoolId"))) {
			if (s(a, "gradesId").equals("") || s(a, "gradesId").equals(p.get("vo.gradesId"))) {
				JsonObject c = a.deepCopy();
				c.addProperty("participateCount", where("participations", "activityId", s(a, "id")).size() + "");
				list.add(c);
			}
		}
		return page(newest(list, "addtime"), p);
	}

	Reply participateAdd(Map<String, String> p, JsonObject user) {
		JsonObject activity = find("activities", p.get("vo.activityId"));
		if (activity == null) return st(NOT_FOUND);
		String babyId = empty(p.get("vo.babyId")) ? s(user, "babyId") : p.get("vo.babyId");
		for (JsonObject x : where("participations", "activityId", s(activity, "id"))) {
			if (s(x, "babyId").equals(babyId)) return st(EXISTS);
		}
		JsonObject baby = find("babies", babyId);
		JsonObject x = new JsonObject();
		x.addProperty("id", nextId("participations"));
		x.addProperty("activityId", s(activity, "id"));
		x.addProperty("schoolId", s(activity, "schoolId"));
		x.addProperty("babyId", babyId);
		x.addProperty("babyName", empty(p.get("vo.babyName")) && baby != null ? s(baby, "name") : p.get("vo.babyName"));
		x.addProperty("phone", s(user, "phone"));
		x.addProperty("addtime", now());
		t("participations").add(x);
		return st(OK);
	}

	Reply participateSearch(Map<String, String> p, JsonObject user) {
		List<JsonObject> list = where("participations", "activityId", p.get("vo.activityId"));
		String babyId = empty(p.get("vo.babyId")) ? s(user, "babyId") : p.get("vo.babyId");
		String joined = "0";
		for (JsonObject x : list) {
			if (s(x, "babyId").equals(babyId)) joined = "1";
		}
		Reply r = page(list, p);
		if (r.status.equals(NO_MORE)) r = ok(new JsonArray()); // the detail screen needs the list, even empty
		r.expand2 = joined;
		r.expand3 = list.size() + "";
		return r;
	}

	Reply homework(Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject h : where("homework", "gradesId", p.get("vo.gradesId"))) {
			JsonObject c = h.deepCopy();
			JsonObject teacher = find("teachers", s(h, "teacherId"));
			c.addProperty("tname", teacher == null ? "" : s(teacher, "name"));
			c.addProperty("ticon", teacher == null ? "" : s(teacher, "icon"));
			list.add(c);
		}
		return page(newest(list, "addtime"), p);
	}

	Reply html(JsonObject o, String key) {
		if (o == null) return st(NOT_FOUND);
		Reply r = new Reply();
		r.html = s(o, key);
		return r;
	}

	Reply signs(Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		Set<String> days = new HashSet<String>();
		for (JsonObject sign : where("signs", "babyId", p.get("vo.babyId"))) {
			JsonObject c = sign.deepCopy();
			String icon = s(sign, "icon");
			c.addProperty("icon", icon.equals("") || icon.startsWith("http") ? icon : urlPrefix + icon);
			list.add(c);
			days.add(s(sign, "signtime").substring(0, 10));
		}
		Reply r = page(newest(list, "signtime"), p);
		r.expand3 = days.size() + "";
		return r;
	}

	Reply recordDetail(Map<String, String> p) {
		JsonObject record = find("records", p.get("vo.id"));
		return record == null ? st(NOT_FOUND) : ok(record.deepCopy());
	}

	Reply recordDelete(Map<String, String> p) {
		JsonObject record = find("records", p.get("vo.id"));
		if (record == null) return st(NOT_FOUND);
		t("records").remove(record);
		return st(OK);
	}

	Reply recordAdd(Map<String, String> p, List<Part> parts) {
		JsonObject user = null;
		if (p.containsKey("vo.token")) {
			user = user(p);
			if (user == null) return st(NO_SESSION);
		}
		String babyId = empty(p.get("vo.babyId")) && user != null ? s(user, "babyId") : p.get("vo.babyId");
		JsonObject baby = find("babies", babyId);
		if (baby == null) return st(BAD_PARAM);
		JsonObject r = new JsonObject();
		r.addProperty("id", nextId("records"));
		r.addProperty("babyId", babyId);
		r.addProperty("schoolId", s(baby, "schoolId"));
		r.addProperty("gradesId", s(baby, "gradesId"));
		r.addProperty("title", p.containsKey("vo.title") ? p.get("vo.title") : "");
		r.addProperty("contents", p.containsKey("vo.contents") ? p.get("vo.contents") : "");
		r.addProperty("addtime", now());
		r.addProperty("video", "");
		int img = 0;
		for (Part part : parts) {
			String ct = part.contentType == null ? "" : part.contentType.toLowerCase();
			String fn = part.filename == null ? "" : part.filename.toLowerCase();
			boolean video = ct.startsWith("video/") || fn.matches(".*\\.(mp4|3gp|mov|avi|mkv|webm)$");
			if (video && s(r, "video").equals("")) {
				r.addProperty("video", store(part));
			} else if (!video && img < 5) {
				img++;
				r.addProperty("img" + img, store(part));
			}
		}
		for (int i = img + 1; i <= 5; i++) r.addProperty("img" + i, "");
		t("records").add(r);
		return st(OK);
	}

	Reply suggestionAdd(Map<String, String> p, JsonObject user) {
		JsonObject x = new JsonObject();
		x.addProperty("id", suggestions.size() + 1 + "");
		x.addProperty("schoolId", p.containsKey("vo.schoolId") ? p.get("vo.schoolId") : "");
		x.addProperty("telephone", p.containsKey("vo.telephone") ? p.get("vo.telephone") : "");
		x.addProperty("email", p.containsKey("vo.email") ? p.get("vo.email") : "");
		x.addProperty("contents", p.containsKey("vo.contents") ? p.get("vo.contents") : "");
		x.addProperty("phone", s(user, "phone"));
		x.addProperty("addtime", now());
		suggestions.add(x);
		return st(OK);
	}

	Reply videos(Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject ch : where("channels", "gradesId", p.get("vo.gradesId"))) {
			JsonObject video = find("videos", s(ch, "videoId"));
			if (video == null) continue;
			JsonObject e = new JsonObject();
			e.addProperty("id", s(ch, "id"));
			e.add("video", copy(video, "id", "name", "descriptions", "url", "icon"));
			list.add(e);
		}
		return page(list, p);
	}

	Reply videoByDay(Map<String, String> p, JsonObject user) {
		JsonObject video = find("videos", p.get("vo.videoId"));
		if (video == null) return st(NOT_FOUND);
		Reply r = ok(video.has("openTimes") ? video.get("openTimes").deepCopy() : new JsonArray());
		r.expand2 = paid.contains(s(user, "phone")) ? "0" : "1";
		return r;
	}

	Reply orderAdd(Map<String, String> p) {
		String userId = p.get("vo.userId");
		if (empty(userId) || find("users", userId) == null || empty(p.get("vo.months"))) return st(BAD_PARAM);
		for (JsonObject o : orders) {
			if (s(o, "userId").equals(userId) && s(o, "state").equals("pending")) return st(EXISTS);
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", orders.size() + 1 + "");
		for (String k : new String[] { "schoolId", "userId", "babyId", "gradeName", "babyName", "userPhone", "months", "price" }) {
			o.addProperty(k, p.containsKey("vo." + k) ? p.get("vo." + k) : "");
		}
		o.addProperty("state", "pending");
		o.addProperty("addtime", now());
		orders.add(o);
		return st(OK);
	}

	// ---- helpers ----

	static Reply st(String status) {
		Reply r = new Reply();
		r.status = status;
		return r;
	}

	static Reply ok(JsonElement data) {
		Reply r = new Reply();
		r.data = data;
		return r;
	}

	/** The page asked by page/pageSize (all when not asked); 99 when it is empty. */
	static Reply page(List<JsonObject> list, Map<String, String> p) {
		int size = num(p.get("pageSize"), list.size());
		int from = (num(p.get("page"), 1) - 1) * size;
		List<JsonObject> sub = new ArrayList<JsonObject>();
		for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) sub.add(list.get(i));
		return list(sub);
	}

	static Reply list(List<JsonObject> list) {
		if (list.isEmpty()) return st(NO_MORE);
		JsonArray a = new JsonArray();
		for (JsonObject o : list) a.add(o.deepCopy());
		return ok(a);
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : t(table)) {
			if (s(o, key).equals(value)) list.add(o);
		}
		return list;
	}

	JsonObject find(String table, String id) {
		return find(table, "id", id);
	}

	JsonObject find(String table, String key, String value) {
		List<JsonObject> list = where(table, key, value);
		return list.isEmpty() ? null : list.get(0);
	}

	String nextId(String table) {
		int max = 0;
		for (JsonObject o : t(table)) max = Math.max(max, num(s(o, "id"), 0));
		return max + 1 + "";
	}

	/** Newest first by the given time field, then by id. */
	static List<JsonObject> newest(List<JsonObject> list, final String key) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(list);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int c = s(b, key).compareTo(s(a, key));
				return c != 0 ? c : num(s(b, "id"), 0) - num(s(a, "id"), 0);
			}
		});
		return sorted;
	}

	static JsonObject copy(JsonObject o, String... keys) {
		JsonObject c = new JsonObject();
		for (String k : keys) c.addProperty(k, s(o, k));
		return c;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static boolean empty(String s) {
		return s == null || s.equals("");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/**
	 * Sign-in times as the list reads them ("yyyy-MM-dd HH:mm:ss.0"); the seed may write
	 * "today-N HH:mm:ss" for N days before today, so the calendar of this month has sign-ins.
	 */
	static String signTime(String v) {
		Matcher m = Pattern.compile("today(?:-(\\d+))? (\\d\\d:\\d\\d:\\d\\d)").matcher(v);
		if (m.matches()) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -num(m.group(1), 0));
			v = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + m.group(2);
		}
		return v.length() == 19 ? v + ".0" : v;
	}

	/** Plain placeholder files for the seed's image (and video) names. */
	void placeholders(JsonElement e, String key) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) placeholders(en.getValue(), en.getKey());
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) placeholders(x, key);
		} else if (e.isJsonPrimitive() && IMAGE_KEYS.contains(key)) {
			String name = e.getAsString();
			if (!name.equals("") && !name.startsWith("http") && !files.containsKey(name)) {
				files.put(name, key.equals("video") ? ("placeholder video " + name).getBytes(StandardCharsets.UTF_8)
						: png(name));
			}
		}
	}

	/** A small one-colour PNG, the colour taken from the name. */
	static byte[] png(String name) {
		int w = 64, h = 64, rgb = name.hashCode() & 0xffffff | 0x404040;
		try {
			byte[] raw = new byte[h * (1 + w * 3)];
			for (int y = 0, i = 0; y < h; y++) {
				raw[i++] = 0;
				for (int x = 0; x < w; x++) {
					raw[i++] = (byte) (rgb >> 16);
					raw[i++] = (byte) (rgb >> 8);
					raw[i++] = (byte) rgb;
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw);
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!d.finished()) z.write(buf, 0, d.deflate(buf));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			ihdr.write(int4(w));
			ihdr.write(int4(h));
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		out.write(int4(data.length));
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4((int) crc.getValue()));
	}

	static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}
}
