/*
 * Stands in for the app's server, which can't be had: a small working replacement on the JDK's HTTP server
 * and fastjson. It listens on 127.0.0.1 (port 8090 unless told otherwise), keeps its data in memory, seeded at
 * start from data/data.json beside it, and computes every answer from that data and the request.
 * API: POST <base><path> with the app's request entity as JSON, answer {"status":0,"message":"...","data":{...}}.
 * By GET it serves the article pages (page/<id>.html, share page page/<id>_w.html), the files under data/
 * (pictures) and the update file that the version's downurl names.
 * Run: java -cp <test classes>:<fastjson jar> com.garlabex.sondict.server.AppServer [port]
 * (data folder: system property sondict.data, else stubs/server/data, else ./data).
 */
package com.garlabex.sondict.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AppServer {

	static final int PAGE_SIZE = 10;	// count 0 = 10
	static final int HOT_LIKES = 5;		// 热门评论：至少这么多赞
	static final int HOT_MAX = 3;
	static final String SYSTEM_NAME = "系统消息";
	static final String SYSTEM_PHOTO = "images/system.png";
	static final Pattern PAGE = Pattern.compile("page/(\\d+)(_w)?\\.html");

	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final String base;
	private final File dir;
	private final Data data;
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<Integer, Article> articles = new LinkedHashMap<>();
	private final Map<Integer, Comment> comments = new LinkedHashMap<>();
	private final Map<Integer, Msg> messages = new LinkedHashMap<>();
	private final Map<Integer, String> tags = new LinkedHashMap<>();
	private final Set<String> devices = new HashSet<>();
	private final Map<String, Integer> sessions = new HashMap<>();	// deviceno -> userid
	private final List<JSONObject> feedbacks = new ArrayList<>();
	private int nextUserId, nextCommentId, nextMsgId;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("sondict.port", 8090);
		AppServer server = start(port);
		System.out.println("server: " + server.base + " data: " + server.dir.getAbsolutePath());
	}

	/** Starts a server with fresh data from the data file; port 0 takes a free one. */
	public static AppServer start(int port) throws IOException {
		String p = System.getProperty("sondict.data");
		File dir = p != null ? new File(p) : new File("stubs/server/data");
		return new AppServer(port, dir.isDirectory() ? dir : new File("data"));
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private AppServer(int port, File dir) throws IOException {
		this.dir = dir;
		String json = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
		data = JSON.parseObject(json, Data.class);
		int now = now();
		for (Tag t : data.tags) tags.put(t.tagid, t.tagname);
		for (User u : data.users) users.put(u.userid, u);
		for (Article a : data.articles) articles.put(a.articleid, a);
		for (Comment c : data.comments) {
			// 数据文件里是明文，评论按 App 传输的编码（URL 编码）存放
			c.commenttime = now - c.ago * 60;
			c.commentcontent = enc(c.commentcontent);
			c.quote = c.parentid == 0 ? "" : quote(comments.get(c.parentid));
			comments.put(c.commentid, c);
		}
		for (Msg m : data.messages) {
			m.sendtime = now - m.ago * 60L;
			messages.put(m.msgid, m);
		}
		nextUserId = Collections.max(users.keySet()) + 1;
		nextCommentId = Collections.max(comments.keySet()) + 1;
		nextMsgId = Collections.max(messages.keySet()) + 1;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		http.createContext("/", this::exchange);
		http.setExecutor(pool);
		http.start();
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			if ("POST".equals(ex.getRequestMethod())) {
				JSONObject req = null;
				try (InputStream in = ex.getRequestBody()) {
					req = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				} catch (RuntimeException e) {
					// 无法解析的请求体
				}
				JSONObject answer;
				synchronized (this) {
					answer = req == null ? fail("请求无法解析") : api(path, req);
				}
				if (answer == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
				}
			} else if ("GET".equals(ex.getRequestMethod())) {
				get(ex, path);
			} else {
				send(ex, 405, "text/plain", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	// ---------------- API ----------------

	private JSONObject api(String path, JSONObject r) {
		User me = users.get(r.getIntValue("userid"));	// null: guest or unknown user
		int start = r.getIntValue("start"), count = r.getIntValue("count");
		Article a = articles.get(r.getIntValue("articleid"));
		JSONObject d = new JSONObject(true);
		switch (path) {
		case "handle": {
			String device = r.getString("deviceno");
			if (blank(device)) return fail("缺少设备号");
			d.put("isfirst", devices.add(device) ? 1 : 0);
			d.put("domain", base);
			return ok("", d);
		}
		case "login": {
			int type = r.getIntValue("logintype");
			String openid = r.getString("openid");
			if (blank(openid)) return fail("登录信息不完整");
			User u = users.values().stream().filter(x -> x.logintype == type && openid.equals(x.openid)).findFirst().orElse(null);
			if (u == null) {
				u = new User();
				u.userid = nextUserId++;
				u.logintype = type;
				u.openid = openid;
				u.username = blank(r.getString("username")) ? "用户" + u.userid : r.getString("username");
				u.userphoto = r.getString("userphoto") == null ? "" : r.getString("userphoto");
				users.put(u.userid, u);
				message(u.userid, null, 0, data.welcome, 0, 0);
			}
			if (!blank(r.getString("deviceno"))) sessions.put(r.getString("deviceno"), u.userid);
			d.put("user", user(u));
			return ok("登录成功", d);
		}
		case "logout":
			sessions.remove(r.getString("deviceno"));
			return ok("已退出登录", d);
		case "upgrade": {
			Version v = data.version;
			if (v.appversion <= r.getIntValue("appversion")) return ok("已是最新版本", d);
			JSONObject o = new JSONObject(true);
			o.put("upgradetype", v.upgradetype);
			o.put("appversion", v.appversion);
			o.put("downurl", abs(v.downurl));
			o.put("updatetime", v.updatetime);
			o.put("upgradetips", v.upgradetips);
			d.put("upgrade", o);
			return ok("发现新版本", d);
		}
		case "article/list":
			d.put("articles", arts(page(newest(articles.values(), x -> x.articleid), x -> x.articleid, start, count), me));
			return ok("", d);
		case "article/taglist": {
			int tag = r.getIntValue("tagid");
			if (!tags.containsKey(tag)) return fail("标签不存在");
			List<Article> list = newest(articles.values(), x -> x.articleid).stream().filter(x -> x.tags.contains(tag)).collect(Collectors.toList());
			d.put("articles", arts(page(list, x -> x.articleid, start, count), me));
			return ok("", d);
		}
		case "article/favouritelist": {
			if (me == null) return fail("用户不存在");
			List<Article> list = new ArrayList<>();
			for (int i = me.favourites.size() - 1; i >= 0; i--) {
				Article x = articles.get(me.favourites.get(i));
				if (x != null) list.add(x);
			}
			d.put("articles", arts(page(list, x -> x.articleid, start, count), me));
			return ok("", d);
		}
		case "article/likelist": {
			if (a == null) return fail("文章不存在");
			List<User> list = new ArrayList<>();
			for (int i = a.likers.size() - 1; i >= 0; i--) {
				User u = users.get(a.likers.get(i));
				if (u != null) list.add(u);
			}
			d.put("users", page(list, u -> u.userid, start, count).stream().map(AppServer::user).collect(Collectors.toList()));
			return ok("", d);
		}
		case "article/like": {
			if (me == null) return fail("用户不存在");
			if (a == null) return fail("文章不存在");
			Comment c = null;
			if (r.getIntValue("commentid") != 0) {
				c = comments.get(r.getIntValue("commentid"));
				if (c == null || c.articleid != a.articleid) return fail("评论不存在");
			}
			boolean on = r.getIntValue("flag") == 1;
			List<Integer> likers = c == null ? a.likers : c.likers;
			if (on == likers.contains(me.userid)) return fail(on ? "已经赞过了" : "还没有赞过");
			int delta = on ? 1 : -1;
			if (on) likers.add(me.userid);
			else likers.remove(Integer.valueOf(me.userid));
			if (c == null) {
				a.likes = Math.max(0, a.likes + delta);
			} else {
				c.likes = Math.max(0, c.likes + delta);
				if (on && c.commentuserid != me.userid) {
					message(c.commentuserid, me, 1, "赞了你的评论：" + dec(c.commentcontent), a.articleid, c.commentid);
				}
			}
			return ok(on ? "点赞成功" : "已取消点赞", d);
		}
		case "article/favourite": {
			if (me == null) return fail("用户不存在");
			if (a == null) return fail("文章不存在");
			boolean on = r.getIntValue("flag") == 1;
			if (on == me.favourites.contains(a.articleid)) return fail(on ? "已经收藏过了" : "还没有收藏");
			if (on) me.favourites.add(a.articleid);
			else me.favourites.remove(Integer.valueOf(a.articleid));
			return ok(on ? "收藏成功" : "已取消收藏", d);
		}
		case "article/read":
			if (a == null) return fail("文章不存在");
			a.reads++;
			return ok("", d);
		case "comment/list": {
			if (a == null) return fail("文章不存在");
			List<Comment> all = commentsOf(a);
			d.put("comments", comms(page(all, c -> c.commentid, start, count), me));
			if (start == 0) {
				d.put("commentshot", comms(all.stream().filter(c -> c.likes >= HOT_LIKES)
						.sorted(Comparator.comparingInt((Comment c) -> -c.likes)).limit(HOT_MAX).collect(Collectors.toList()), me));
			}
			return ok("", d);
		}
		case "comment/info": {
			Comment c = comments.get(r.getIntValue("commentid"));
			if (a == null) return fail("文章不存在");
			if (c == null || c.articleid != a.articleid) return fail("评论不存在");
			d.put("comments", comms(Collections.singletonList(c), me));
			return ok("", d);
		}
		case "comment/submit": {
			if (me == null) return fail("用户不存在");
			if (a == null) return fail("文章不存在");
			Comment parent = null;
			if (r.getIntValue("parentid") != 0) {
				parent = comments.get(r.getIntValue("parentid"));
				if (parent == null || parent.articleid != a.articleid) return fail("评论不存在");
			}
			String text = r.getString("commentcontent");
			if (blank(text) || blank(dec(text))) return fail("评论内容不能为空");
			Comment c = new Comment();
			c.commentid = nextCommentId++;
			c.articleid = a.articleid;
			c.commentuserid = me.userid;
			c.commenttime = now();
			c.commentcontent = text;
			c.parentid = parent == null ? 0 : parent.commentid;
			c.quote = quote(parent);
			comments.put(c.commentid, c);
			if (parent != null && parent.commentuserid != me.userid) {
				message(parent.commentuserid, me, 2, "回复了你的评论：" + dec(text), a.articleid, c.commentid);
			}
			d.put("commentid", c.commentid);
			return ok("发表成功", d);
		}
		case "message/list": {
			if (me == null) return fail("用户不存在");
			List<Msg> list = newest(messages.values(), m -> m.msgid).stream().filter(m -> m.userid == me.userid).collect(Collectors.toList());
			d.put("messages", page(list, m -> m.msgid, start, count).stream().map(this::msg).collect(Collectors.toList()));
			return ok("", d);
		}
		case "message/delete":
		case "message/read": {
			if (me == null) return fail("用户不存在");
			Msg m = messages.get(r.getIntValue("msgid"));
			if (m == null || m.userid != me.userid) return fail("消息不存在");
			if (path.equals("message/delete")) messages.remove(m.msgid);
			else m.isread = 1;
			return ok(path.equals("message/delete") ? "已删除" : "已读", d);
		}
		case "message/unread":
			if (me == null) return fail("用户不存在");
			d.put("messagecount", messages.values().stream().filter(m -> m.userid == me.userid && m.isread == 0).count());
			return ok("", d);
		case "feedback":
			if (blank(r.getString("content")) || blank(dec(r.getString("content")))) return fail("请填写反馈内容");
			feedbacks.add(r);
			return ok("感谢你的反馈，我们会认真阅读", d);
		default:
			return null;
		}
	}

	/** Items after the one whose id is start (0: from the first); count 0 = PAGE_SIZE. */
	static <T> List<T> page(List<T> all, ToIntFunction<T> id, int start, int count) {
		int from = 0;
		if (start != 0) {
			from = -1;
			for (int i = 0; i < all.size(); i++) {
				if (id.applyAsInt(all.get(i)) == start) from = i + 1;
			}
			if (from < 0) return new ArrayList<>();
		}
		int n = count > 0 ? count : PAGE_SIZE;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + n, all.size())));
	}

	static <T> List<T> newest(Collection<T> items, ToIntFunction<T> id) {
		List<T> list = new ArrayList<>(items);
		list.sort(Comparator.comparingInt(id).reversed());
		return list;
	}

	private List<Comment> commentsOf(Article a) {
		return newest(comments.values(), c -> c.commentid).stream().filter(c -> c.articleid == a.articleid).collect(Collectors.toList());
	}

	private void message(int to, User from, int type, String content, int articleid, int commentid) {
		Msg m = new Msg();
		m.msgid = nextMsgId++;
		m.userid = to;
		m.senduserid = from == null ? 0 : from.userid;
		m.msgtype = type;
		m.msgcontent = content;
		m.articleid = articleid;
		m.commentid = commentid;
		m.sendtime = now();
		messages.put(m.msgid, m);
	}

	/** A reply's quote: the parent's author name, a space, the parent's text (still encoded). */
	private String quote(Comment parent) {
		if (parent == null) return "";
		User u = users.get(parent.commentuserid);
		return (u == null ? "" : u.username) + " " + parent.commentcontent;
	}

	private String tagText(Article a) {
		return a.tags.stream().filter(tags::containsKey).map(t -> t + "," + tags.get(t)).collect(Collectors.joining(","));
	}

	// ---------------- JSON of the app's entities ----------------

	private List<JSONObject> arts(List<Article> list, User me) {
		List<JSONObject> out = new ArrayList<>();
		for (Article a : list) {
			JSONObject o = new JSONObject(true);
			o.put("articleid", a.articleid);
			o.put("articletype", a.articletype);
			o.put("articletitle", a.articletitle);
			o.put("likes", a.likes);
			o.put("reads", a.reads);
			o.put("comments", commentsOf(a).size());
			o.put("articlepic", a.articlepic);
			o.put("articletag", tagText(a));
			o.put("articlesummary", a.articlesummary);
			o.put("video", blank(a.video) ? "" : abs(a.video));
			o.put("islike", me != null && a.likers.contains(me.userid) ? 1 : 0);
			o.put("articlecontent", base + "page/" + a.articleid + ".html");
			o.put("isfavorite", me != null && me.favourites.contains(a.articleid) ? 1 : 0);
			out.add(o);
		}
		return out;
	}

	private List<JSONObject> comms(List<Comment> list, User me) {
		List<JSONObject> out = new ArrayList<>();
		for (Comment c : list) {
			User u = users.get(c.commentuserid);
			JSONObject o = new JSONObject(true);
			o.put("commentid", c.commentid);
			o.put("commentuserid", c.commentuserid);
			o.put("username", u == null ? "" : u.username);
			o.put("userphoto", u == null ? "" : u.userphoto);
			o.put("commenttime", c.commenttime);
			o.put("commentcontent", c.commentcontent);
			o.put("likes", c.likes);
			o.put("islike", me != null && c.likers.contains(me.userid) ? 1 : 0);
			o.put("quote", c.quote);
			out.add(o);
		}
		return out;
	}

	private JSONObject msg(Msg m) {
		User u = users.get(m.senduserid);
		JSONObject o = new JSONObject(true);
		o.put("senduserid", m.senduserid);
		o.put("username", u == null ? SYSTEM_NAME : u.username);
		o.put("userphoto", u == null ? SYSTEM_PHOTO : u.userphoto);
		o.put("msgid", m.msgid);
		o.put("msgtype", m.msgtype);
		o.put("sendtime", m.sendtime);
		o.put("msgcontent", m.msgcontent);
		o.put("articleid", m.articleid);
		o.put("commentid", m.commentid);
		o.put("isread", m.isread);
		return o;
	}

	static JSONObject user(User u) {
		JSONObject o = new JSONObject(true);
		o.put("userid", u.userid);
		o.put("username", u.username);
		o.put("userphoto", u.userphoto);
		return o;
	}

	static JSONObject ok(String message, JSONObject data) {
		JSONObject o = new JSONObject(true);
		o.put("status", 0);
		o.put("message", message);
		o.put("data", data);
		return o;
	}

	static JSONObject fail(String message) {
		JSONObject o = new JSONObject(true);
		o.put("status", 1);
		o.put("message", message);
		o.put("data", new JSONObject());
		return o;
	}

	// ---------------- GET: pages, files, the update file ----------------

	private void get(HttpExchange ex, String path) throws IOException {
		Matcher pm = PAGE.matcher(path);
		Article a;
		synchronized (this) {
			a = pm.matches() ? articles.get(Integer.parseInt(pm.group(1))) : null;
		}
		if (a != null) {
			send(ex, 200, "text/html; charset=utf-8", html(a, pm.group(2) != null).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (path.equals(data.version.downurl)) {
			// 更新文件：按版本号生成的一些字节
			byte[] apk = new byte[256 * 1024];
			for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + data.version.appversion);
			send(ex, 200, "application/vnd.android.package-archive", apk);
			return;
		}
		File f = new File(dir, path).getCanonicalFile();
		if (!path.isEmpty() && f.isFile() && f.getPath().startsWith(dir.getCanonicalPath() + File.separator) && !f.getName().equals("data.json")) {
			String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
			send(ex, 200, type, Files.readAllBytes(f.toPath()));
			return;
		}
		send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** The article's page (share: the page shared outside the app). */
	private synchronized String html(Article a, boolean share) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
				.append(esc(a.articletitle)).append("</title></head><body style=\"margin:16px;color:#1c1c1c\">")
				.append("<h2>").append(esc(a.articletitle)).append("</h2><p style=\"color:#9eb3c3\">")
				.append(esc(a.tags.stream().filter(tags::containsKey).map(tags::get).collect(Collectors.joining(" / "))))
				.append(" · 阅读 ").append(a.reads).append("</p>");
		if (!blank(a.articlepic)) b.append("<img style=\"width:100%\" src=\"").append(esc(abs(a.articlepic))).append("\">");
		if (!blank(a.video)) b.append("<p><a href=\"").append(esc(abs(a.video))).append("\">播放视频</a></p>");
		for (String p : a.body) b.append("<p>").append(esc(p)).append("</p>");
		if (share) b.append("<p style=\"color:#7c7c7c\">").append(a.likes).append(" 人赞过 · 打开应用查看评论</p>");
		return b.append("</body></html>").toString();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---------------- small helpers ----------------

	private String abs(String path) {
		return path.startsWith("http://") || path.startsWith("https://") ? path : base + path;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** As the app's StringUtils.stringToUTF8 / utf8ToString: URL encoding in UTF-8. */
	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	// ---------------- the data file ----------------

	public static class Data {
		public String welcome;
		public Version version;
		public List<Tag> tags;
		public List<User> users;
		public List<Article> articles;
		public List<Comment> comments;
		public List<Msg> messages;
	}

	public static class Version {
		public int upgradetype, appversion, updatetime;
		public String downurl, upgradetips;
	}

	public static class Tag {
		public int tagid;
		public String tagname;
	}

	public static class User {
		public int userid, logintype;
		public String username, userphoto, openid;
		public List<Integer> favourites = new ArrayList<>();	// 收藏的文章，按收藏先后
	}

	public static class Article {
		public int articleid, articletype, likes, reads;
		public String articletitle, articlesummary, articlepic, video;
		public List<Integer> tags = new ArrayList<>(), likers = new ArrayList<>();	// likers: 按点赞先后
		public List<String> body = new ArrayList<>();
	}

	public static class Comment {
		public int commentid, articleid, commentuserid, parentid, likes, commenttime, ago;
		public String commentcontent, quote;
		public List<Integer> likers = new ArrayList<>();
	}

	public static class Msg {
		public int msgid, userid, senduserid, msgtype, articleid, commentid, isread, ago;
		public long sendtime;
		public String msgcontent;
	}
}
