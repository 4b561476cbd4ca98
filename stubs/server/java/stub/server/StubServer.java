// Stand-in for the app's server, which can't be had: a small HTTP server on loopback, with the
// JDK's own HTTP server, that serves the endpoints that com.melberel.project.api.Api calls and
// does their work on the seed data in stubs/server/seed.json, kept in memory while it runs.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    static final int PAGE_SIZE = 10;

    public final JSONObject seed;
    final String base;
    final HttpServer http;
    final File uploadDir;
    public final Map<String, JSONObject> sessions = new HashMap<>();
    public final JSONArray comments = new JSONArray();
    public final Map<String, List<Integer>> favourites = new HashMap<>();
    /** What users send that is only kept: contributions, feedback and message-board posts. */
    public final Map<String, JSONArray> posts = new HashMap<>();
    /** Every request's path and query, in the order they came. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    public StubServer(int port) throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
        base = "http://127.0.0.1:" + port;
        uploadDir = Files.createTempDirectory("stub-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        new StubServer(port).start();
        System.out.println("stub server on http://127.0.0.1:" + port);
    }

    // ----- requests -----

    static class Req {
        HttpExchange ex;
        Map<String, String> params = new HashMap<>();
        byte[] body;
        JSONObject user;

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        int getInt(String name) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            requests.add(ex.getRequestURI().toString());
            Req req = new Req();
            req.ex = ex;
            req.body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            String key = ex.getRequestHeaders().getFirst("sessionKey");
            if (key != null) {
                req.user = sessions.get(key);
                if (req.user == null) {
                    send(ex, 401, fail("登录状态已失效"));
                    return;
                }
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/upload/")) {
                File file = new File(uploadDir, new File(path).getName());
                if (file.isFile()) {
                    send(ex, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(ex, 404, fail("not found"));
                }
                return;
            }
            Object result = route(path, req);
            if (result == null) {
                send(ex, 404, fail("not found"));
            } else {
                send(ex, 200, JSON.toJSONString(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, fail(String.valueOf(e)));
        }
    }

    synchronized Object route(String path, Req req) throws IOException {
        switch (path) {
            case "/api/index": return ok(index());
            case "/api/focus": return ok(focus(req.getInt("channelId")));
            case "/api/channel/children": return ok(columns(req.getInt("channelId")));
            case "/api/news/list": return ok(page(newsOf(subtree(req.getInt("channelId"))), req.getInt("pageNo"), 0));
            case "/api/topic/list": return ok(page(topicNews(req.getInt("topicId")), req.getInt("pageNo"), 0));
            case "/api/functions": return ok(functions(req.get("funcId")));
            case "/api/news/detail": return detail(req.getInt("id"), req.user);
            case "/api/comment/list": return ok(page(commentsOf("contentId", req.getInt("contentId")), req.getInt("pageNo"), 0));
            case "/api/comment/add": return addComment(req);
            case "/api/fav": return fav(req);
            case "/api/fav/list": return ok(req.user == null ? new JSONArray() : page(favList(req.user), req.getInt("pageNo"), 0));
            case "/api/comment/mine": return ok(req.user == null ? new JSONArray() : page(myComments(req.user), req.getInt("pageNo"), 0));
            case "/api/search": return ok(page(search(req), req.getInt("pageNo"), 0));
            case "/api/survey/list": return ok(page(surveys(req.getInt("type")), req.getInt("pageNo"), 0));
            case "/api/survey/detail": return surveyDetail(req.getInt("id"));
            case "/api/survey/vote": return vote(req);
            case "/api/channel/tree": return channelTree();
            case "/api/contribute": return keep("contribute", req, "title", "txt", "channelId");
            case "/api/upload": return upload(req);
            case "/api/user/login": return login(req);
            case "/api/user/register": return register(req);
            case "/api/user/info": return req.user == null ? fail("请先登录") : ok(userInfo(req.user));
            case "/api/user/update": return updateUser(req);
            case "/api/user/password": return password(req);
            case "/api/user/forget": return forget(req);
            case "/api/feedback": return keep("feedback", req, "content");
            case "/api/guestbook": return keep("guestbook", req, "ctgId", "title", "email", "content");
            case "/api/version": return version(req.get("version"));
            case "/edu/teacher/subjects": return edu(new JSONObject().fluentPut("subjectList", seed.get("teacherSubjects")));
            case "/edu/teacher/list": return edu(new JSONObject().fluentPut("teacherList", withKey("teachers", "subjectId", req.getInt("subjectId")))
                    .fluentPut("canBook", req.user != null));
            case "/edu/teacher/book": return book(req);
            case "/edu/training/list": return new JSONObject().fluentPut("success", true).fluentPut("data", page(trainings(req), req.getInt("pageNo"), 1));
            case "/edu/training/summary": return trainingSummary(req.getInt("courseId"), req.getInt("type"));
            case "/edu/training/ideas": return new JSONObject().fluentPut("success", true)
                    .fluentPut("data", page(withKey("ideas", "courseId", req.getInt("courseId")), req.getInt("pageNo"), 1));
            case "/edu/course/list": return edu(new JSONObject().fluentPut("courseList", page(courses(req.getInt("type")), req.getInt("pageNo"), 1)));
            case "/edu/course/records": return edu(new JSONObject().fluentPut("courseList", page(records(req.user), req.getInt("pageNo"), 1)));
            case "/edu/course/info": return courseInfo(req);
            case "/edu/course/learned": return edu(new JSONObject().fluentPut("learnedUsers", learnedUsers(req.getInt("courseId"))));
            case "/edu/course/comments": return edu(new JSONObject().fluentPut("commentList", page(courseComments(req.getInt("courseId")), req.getInt("pageNo"), 1)));
            case "/edu/course/comment": return saveCourseComment(req);
            case "/edu/course/note": return note(req);
            case "/edu/article/list": return edu(new JSONObject().fluentPut("articleList", page(seed.getJSONArray("articles"), req.getInt("pageNo"), 1)));
            case "/edu/article/info": return articleInfo(req.getInt("articleId"));
            case "/edu/exam/options": return edu(new JSONObject().fluentPut("examSubjectList", seed.get("examSubjects")).fluentPut("sizeOptions", seed.get("sizeOptions")));
            case "/edu/exam/create": return createExam(req.getInt("subjectId"), req.getInt("size"));
            case "/edu/exam/submit": return submitExam(req);
            case "/edu/exam/mine": return edu(new JSONObject().fluentPut("myTestList", page(myTests(req.user), req.getInt("pageNo"), 1)));
            case "/edu/exam/result": return testResult(req);
            default: return null;
        }
    }

    // ----- seed look-ups -----

    /** The seed's rows of that kind whose key has the value. */
    JSONArray withKey(String kind, String key, int value) {
        JSONArray list = new JSONArray();
        for (Object item : seed.getJSONArray(kind)) {
            if (((JSONObject) item).getIntValue(key) == value) {
                list.add(item);
            }
        }
        return list;
    }

    /** The first of those rows, or null. */
    JSONObject first(String kind, String key, int value) {
        JSONArray rows = withKey(kind, key, value);
        return rows.isEmpty() ? null : rows.getJSONObject(0);
    }

    // ----- news -----

    JSONObject index() {
        JSONObject config = seed.getJSONObject("index");
        JSONObject index = new JSONObject();
        index.put("isGrey", config.getIntValue("isGrey"));
        JSONArray focus = new JSONArray();
        for (Object id : config.getJSONArray("focus")) {
            focus.add(newsRow(news((Integer) id)));
        }
        index.put("focus", focus);
        JSONArray grid = new JSONArray();
        for (Object id : config.getJSONArray("grid")) {
            JSONObject channel = channel((Integer) id);
            grid.add(new JSONObject().fluentPut("id", id).fluentPut("name", channel.getString("name"))
                    .fluentPut("titleImgUrl", channel.getString("titleImgUrl")));
        }
        index.put("channel", grid);
        index.put("toplineTopic", new JSONObject().fluentPut("topicList", topics(config.getJSONArray("topline"))));
        JSONObject top = new JSONObject();
        for (Map.Entry<String, Object> e : config.getJSONObject("top").entrySet()) {
            top.put(e.getKey(), section((Integer) e.getValue()));
        }
        index.put("newsListTop", top);
        JSONObject bottom = new JSONObject();
        for (Map.Entry<String, Object> e : config.getJSONObject("bottom").entrySet()) {
            bottom.put(e.getKey(), e.getValue() instanceof JSONArray
                    ? new JSONObject().fluentPut("topicList", topics((JSONArray) e.getValue()))
                    : section((Integer) e.getValue()));
        }
        index.put("newsListBottom", bottom);
        return index;
    }

    JSONObject section(int channelId) {
        JSONObject channel = channel(channelId);
        return new JSONObject().fluentPut("channelId", channelId).fluentPut("channelName", channel.getString("name"))
                .fluentPut("hasChildChannel", !children(channelId).isEmpty())
                .fluentPut("newsList", page(newsOf(subtree(channelId)), 0, 0));
    }

    JSONArray topics(JSONArray ids) {
        JSONArray list = new JSONArray();
        for (Object id : ids) {
            list.addAll(withKey("topics", "id", (Integer) id));
        }
        return list;
    }

    JSONArray focus(int channelId) {
        JSONArray list = new JSONArray();
        for (Object row : newsOf(subtree(channelId))) {
            if (((JSONObject) row).getString("typeImg") != null) {
                list.add(row);
            }
        }
        return list;
    }

    JSONObject channel(int id) {
        JSONObject channel = first("channels", "id", id);
        return channel != null ? channel : new JSONObject().fluentPut("id", id).fluentPut("name", "");
    }

    List<JSONObject> children(int parentId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object channel : seed.getJSONArray("channels")) {
            if (((JSONObject) channel).getIntValue("parentId") == parentId) {
                list.add((JSONObject) channel);
            }
        }
        return list;
    }

    /** The channel with all the channels below it. */
    List<Integer> subtree(int channelId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(channelId);
        for (JSONObject child : children(channelId)) {
            ids.addAll(subtree(child.getIntValue("id")));
        }
        return ids;
    }

    JSONArray columns(int channelId) {
        JSONArray list = new JSONArray();
        for (JSONObject child : children(channelId)) {
            int id = child.getIntValue("id");
            list.add(new JSONObject().fluentPut("id", id).fluentPut("name", child.getString("name"))
                    .fluentPut("channelType", child.getIntValue("channelType"))
                    .fluentPut("hasChildChannel", !children(id).isEmpty()).fluentPut("link", child.getString("link"))
                    .fluentPut("parentId", channelId).fluentPut("parentName", channel(channelId).getString("name"))
                    .fluentPut("txt", child.getString("txt")));
        }
        return list;
    }

    JSONObject channelTree() {
        JSONArray tree = new JSONArray();
        for (JSONObject top : children(0)) {
            JSONArray childChannel = new JSONArray();
            for (JSONObject child : children(top.getIntValue("id"))) {
                childChannel.add(new JSONObject().fluentPut("id", child.get("id")).fluentPut("name", child.get("name")));
            }
            // A channel without children comes without a child list.
            tree.add(new JSONObject().fluentPut("id", top.get("id")).fluentPut("name", top.get("name"))
                    .fluentPut("childChannel", childChannel.isEmpty() ? null : childChannel));
        }
        return new JSONObject().fluentPut("status", true).fluentPut("message", true).fluentPut("body", tree);
    }

    JSONObject news(int id) {
        return first("news", "id", id);
    }

    /** An article as the lists show it. */
    JSONObject newsRow(JSONObject news) {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"id", "title", "link", "titleImg", "typeImg", "channelId", "releaseDate", "origin"}) {
            row.put(key, news.get(key));
        }
        row.put("channelName", channel(news.getIntValue("channelId")).getString("name"));
        row.put("commentCount", commentsOf("contentId", news.getIntValue("id")).size());
        row.put("attr", new JSONObject().fluentPut("subheading", news.getString("subheading")));
        return row;
    }

    /** The channels' articles, newest first. */
    JSONArray newsOf(List<Integer> channelIds) {
        JSONArray list = new JSONArray();
        for (Object news : seed.getJSONArray("news")) {
            if (channelIds.contains(((JSONObject) news).getIntValue("channelId"))) {
                list.add(0, newsRow((JSONObject) news));
            }
        }
        return list;
    }

    JSONArray topicNews(int topicId) {
        JSONArray list = new JSONArray();
        for (Object news : withKey("news", "topicId", topicId)) {
            list.add(0, newsRow((JSONObject) news));
        }
        return list;
    }

    JSONArray functions(String funcId) {
        JSONArray rows = seed.getJSONObject("functions").getJSONArray(funcId);
        return rows == null ? new JSONArray() : rows;
    }

    Object detail(int id, JSONObject user) {
        JSONObject news = news(id);
        if (news == null) {
            return fail("文章不存在");
        }
        JSONObject detail = newsRow(news);
        for (String key : new String[]{"txt", "mediaPath", "author"}) {
            detail.put(key, news.get(key));
        }
        detail.put("hasCollect", user != null && favs(user).contains(id));
        detail.put("attr", new JSONObject().fluentPut("subheading", news.getString("subheading"))
                .fluentPut("quotedtitle", news.getString("quotedtitle")));
        return ok(detail);
    }

    JSONArray search(Req req) {
        String keyword = req.get("keyword");
        int channelId = req.getInt("channelId");
        List<Integer> channels = channelId == -1 ? null : subtree(channelId);
        JSONArray list = new JSONArray();
        for (Object item : seed.getJSONArray("news")) {
            JSONObject news = (JSONObject) item;
            boolean inChannel = channels == null || channels.contains(news.getIntValue("channelId"));
            boolean matches = news.getString("title").contains(keyword) || String.valueOf(news.getString("txt")).contains(keyword);
            if (!keyword.isEmpty() && inChannel && matches) {
                list.add(0, newsRow(news));
            }
        }
        return list;
    }

    // ----- surveys -----

    JSONArray surveys(int type) {
        JSONArray list = new JSONArray();
        for (Object item : seed.getJSONArray("surveys")) {
            JSONObject survey = (JSONObject) item;
            if (survey.getIntValue("type") == type) {
                JSONObject row = new JSONObject(new HashMap<>(survey));
                row.remove("subtopics");
                list.add(row);
            }
        }
        return list;
    }

    /** The survey with each item's votes and its share of its question's votes. */
    Object surveyDetail(int id) {
        JSONObject survey = first("surveys", "id", id);
        if (survey == null) {
            return fail("调查不存在");
        }
        int total = 0;
        for (Object sub : survey.getJSONArray("subtopics")) {
            int votes = 0;
            for (Object item : ((JSONObject) sub).getJSONArray("voteItems")) {
                votes += ((JSONObject) item).getIntValue("voteCount");
            }
            for (Object item : ((JSONObject) sub).getJSONArray("voteItems")) {
                JSONObject voteItem = (JSONObject) item;
                voteItem.put("voteId", id);
                voteItem.put("percent", votes == 0 ? 0 : voteItem.getIntValue("voteCount") * 100 / votes);
            }
            total += votes;
        }
        survey.put("totalCount", total);
        return ok(survey);
    }

    /** Counts each chosen item once; a single-choice question takes one item at most. */
    Object vote(Req req) {
        JSONObject survey = first("surveys", "id", req.getInt("id"));
        if (survey == null || survey.getBooleanValue("disabled")) {
            return fail("该调查已结束");
        }
        List<JSONObject> chosen = new ArrayList<>();
        for (String id : req.get("itemIds").split(",")) {
            for (Object sub : survey.getJSONArray("subtopics")) {
                int picked = 0;
                for (Object item : ((JSONObject) sub).getJSONArray("voteItems")) {
                    JSONObject voteItem = (JSONObject) item;
                    if (id.trim().equals(voteItem.getString("id")) && !chosen.contains(voteItem)) {
                        chosen.add(voteItem);
                    }
                    picked += chosen.contains(voteItem) ? 1 : 0;
                }
                if (picked > 1 && ((JSONObject) sub).getIntValue("type") == 1) {
                    return fail("单选题只能选一项");
                }
            }
        }
        if (chosen.isEmpty()) {
            return fail("请选择投票项");
        }
        for (JSONObject item : chosen) {
            item.put("voteCount", item.getIntValue("voteCount") + 1);
        }
        return ok(null);
    }

    // ----- comments and favourites -----

    JSONArray commentsOf(String key, Object value) {
        JSONArray list = new JSONArray();
        for (Object comment : comments) {
            if (value.equals(((JSONObject) comment).get(key))) {
                list.add(0, comment);
            }
        }
        return list;
    }

    Object addComment(Req req) {
        JSONObject news = news(req.getInt("contentId"));
        if (req.user == null) {
            return fail("请先登录");
        }
        if (news == null || req.get("text").trim().isEmpty()) {
            return fail("评论失败");
        }
        comments.add(new JSONObject().fluentPut("id", comments.size() + 1).fluentPut("contentId", news.getIntValue("id"))
                .fluentPut("contentTitle", news.getString("title")).fluentPut("typeImg", news.getString("typeImg"))
                .fluentPut("username", req.user.getString("username"))
                .fluentPut("commentUser", req.user.getString("nickName")).fluentPut("userImg", req.user.getString("userImg"))
                .fluentPut("text", req.get("text")).fluentPut("ups", 0).fluentPut("createTime", now("yyyy-MM-dd HH:mm")));
        return ok(null);
    }

    JSONArray myComments(JSONObject user) {
        return commentsOf("username", user.getString("username"));
    }

    List<Integer> favs(JSONObject user) {
        String name = user.getString("username");
        if (!favourites.containsKey(name)) {
            favourites.put(name, new ArrayList<Integer>());
        }
        return favourites.get(name);
    }

    Object fav(Req req) {
        Integer id = req.getInt("contentId");
        if (req.user == null) {
            return fail("请先登录");
        }
        if (news(id) == null) {
            return fail("文章不存在");
        }
        favs(req.user).remove(id);
        if (req.getInt("operate") == 1) {
            favs(req.user).add(0, id);
        }
        return ok(null);
    }

    JSONArray favList(JSONObject user) {
        JSONArray list = new JSONArray();
        for (int id : favs(user)) {
            list.add(newsRow(news(id)));
        }
        return list;
    }

    // ----- users -----

    public JSONObject user(String username) {
        for (Object user : seed.getJSONArray("users")) {
            if (((JSONObject) user).getString("username").equals(username)) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    Object login(Req req) {
        JSONObject user = user(req.get("username"));
        if (user == null || !user.getString("password").equals(req.get("password"))) {
            return fail("用户名或密码错误");
        }
        String key = UUID.randomUUID().toString();
        sessions.put(key, user);
        return ok(new JSONObject().fluentPut("username", user.get("username")).fluentPut("nickName", user.get("nickName"))
                .fluentPut("userImg", user.get("userImg")).fluentPut("sessionKey", key));
    }

    Object register(Req req) {
        String username = req.get("username").trim();
        if (username.isEmpty() || req.get("password").isEmpty()) {
            return fail("用户名和密码不能为空");
        }
        if (user(username) != null) {
            return fail("用户名已存在");
        }
        JSONArray users = seed.getJSONArray("users");
        users.add(new JSONObject().fluentPut("id", users.size() + 1).fluentPut("username", username)
                .fluentPut("password", req.get("password")).fluentPut("nickName", username).fluentPut("email", "")
                .fluentPut("gender", true).fluentPut("isPartyMember", 0).fluentPut("userImg", base + "/upload/none.png"));
        return ok(null);
    }

    JSONObject userInfo(JSONObject user) {
        JSONObject info = new JSONObject(new HashMap<>(user));
        info.remove("password");
        return info;
    }

    static final String[] PROFILE = {"realname", "nickName", "gender", "birthday", "mobile", "userImg", "isPartyMember", "idcard", "email"};

    Object updateUser(Req req) {
        if (req.user == null || !req.user.getString("username").equals(req.get("username"))) {
            return fail("请先登录");
        }
        if (req.get("nickName").isEmpty()) {
            return fail("昵称不能为空");
        }
        if (req.params.containsKey("birthdayStr")) {
            req.params.put("birthday", req.get("birthdayStr"));
        }
        for (String key : PROFILE) {
            if (key.equals("gender")) {
                req.user.put(key, Boolean.parseBoolean(req.get(key)));
            } else if (key.equals("isPartyMember")) {
                req.user.put(key, req.getInt(key));
            } else if (req.params.containsKey(key)) {
                req.user.put(key, req.get(key));
            }
        }
        return ok(null);
    }

    Object password(Req req) {
        if (req.user == null || !req.user.getString("username").equals(req.get("username"))) {
            return fail("请先登录");
        }
        if (!req.user.getString("password").equals(req.get("origPwd"))) {
            return fail("原密码错误");
        }
        if (req.get("newPwd").isEmpty()) {
            return fail("新密码不能为空");
        }
        req.user.put("password", req.get("newPwd"));
        return ok(null);
    }

    Object forget(Req req) {
        JSONObject user = user(req.get("username"));
        String email = req.get("email").trim();
        if (user == null || email.isEmpty() || !email.equalsIgnoreCase(user.getString("email"))) {
            return fail("用户名和邮箱不匹配");
        }
        return ok(null);
    }

    // ----- posts, uploads and the version -----

    /** Keeps what was sent, when every required field is there. */
    Object keep(String kind, Req req, String... required) {
        for (String name : required) {
            if (req.get(name).trim().isEmpty()) {
                return fail("缺少" + name);
            }
        }
        if (!posts.containsKey(kind)) {
            posts.put(kind, new JSONArray());
        }
        JSONObject post = new JSONObject(new HashMap<String, Object>(req.params));
        post.put("username", req.user == null ? "" : req.user.getString("username"));
        posts.get(kind).add(post);
        return ok(null);
    }

    Object upload(Req req) throws IOException {
        String type = req.ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(req.body, StandardCharsets.ISO_8859_1);
        int nameAt = text.indexOf("filename=\"");
        if (nameAt < 0) {
            return fail("没有文件");
        }
        String fileName = new File(text.substring(nameAt + 10, text.indexOf('"', nameAt + 10))).getName();
        int start = text.indexOf("\r\n\r\n", nameAt) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        if (end <= start) {
            return fail("文件为空");
        }
        String stored = UUID.randomUUID() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        try (OutputStream out = new java.io.FileOutputStream(new File(uploadDir, stored))) {
            out.write(req.body, start, end - start);
        }
        return ok(new JSONObject().fluentPut("id", 0).fluentPut("uploadPath", base + "/upload/" + stored)
                .fluentPut("type", req.get("type")));
    }

    JSONObject version(String version) {
        JSONObject current = seed.getJSONObject("version");
        int result = current.getString("current").equals(version) ? 0 : 1;
        return new JSONObject().fluentPut("result", result).fluentPut("url", current.getString("url"));
    }

    // ----- education -----

    public final JSONArray courseComments = new JSONArray();
    public final Map<String, String> notes = new HashMap<>();
    public final JSONArray tests = new JSONArray();

    JSONObject course(int courseId) {
        return first("courses", "courseId", courseId);
    }

    JSONObject courseRow(JSONObject course) {
        JSONObject row = new JSONObject(new HashMap<>(course));
        row.remove("kpoints");
        return row;
    }

    /** Type 0 lists the recommended courses, any other the newest first. */
    JSONArray courses(int type) {
        List<JSONObject> list = new ArrayList<>();
        for (Object course : seed.getJSONArray("courses")) {
            if (type != 0 || ((JSONObject) course).getBooleanValue("recommend")) {
                list.add(courseRow((JSONObject) course));
            }
        }
        if (type != 0) {
            list.sort((a, b) -> Long.compare(b.getLongValue("addTime"), a.getLongValue("addTime")));
        }
        return new JSONArray(new ArrayList<Object>(list));
    }

    JSONArray userRecords(JSONObject user) {
        JSONObject records = seed.getJSONObject("records");
        if (!records.containsKey(user.getString("username"))) {
            records.put(user.getString("username"), new JSONArray());
        }
        return records.getJSONArray(user.getString("username"));
    }

    /** The user's courses with their progress; none before a login. */
    JSONArray records(JSONObject user) {
        JSONArray list = new JSONArray();
        if (user != null) {
            for (Object record : userRecords(user)) {
                JSONObject row = courseRow(course(((JSONObject) record).getIntValue("courseId")));
                row.put("studyPercent", ((JSONObject) record).getIntValue("studyPercent"));
                list.add(row);
            }
        }
        return list;
    }

    /** A course opened by a user joins the user's records. */
    Object courseInfo(Req req) {
        JSONObject course = course(req.getInt("courseId"));
        if (course == null) {
            return eduFail("课程不存在");
        }
        course.put("viewCount", course.getIntValue("viewCount") + 1);
        JSONObject row = courseRow(course);
        if (req.user != null) {
            JSONObject mine = null;
            for (Object record : userRecords(req.user)) {
                if (((JSONObject) record).getIntValue("courseId") == course.getIntValue("courseId")) {
                    mine = (JSONObject) record;
                }
            }
            if (mine == null) {
                mine = new JSONObject().fluentPut("courseId", course.get("courseId")).fluentPut("studyPercent", 0);
                userRecords(req.user).add(mine);
            }
            row.put("studyPercent", mine.getIntValue("studyPercent"));
        }
        JSONArray kpoints = new JSONArray();
        for (Object kpoint : course.getJSONArray("kpoints")) {
            kpoints.add(new JSONObject(new HashMap<>((JSONObject) kpoint)).fluentPut("courseId", course.get("courseId")));
        }
        return edu(new JSONObject().fluentPut("course", row).fluentPut("courseKpointList", kpoints));
    }

    JSONArray learnedUsers(int courseId) {
        JSONArray list = new JSONArray();
        for (Object user : seed.getJSONArray("users")) {
            for (Object record : userRecords((JSONObject) user)) {
                if (((JSONObject) record).getIntValue("courseId") == courseId) {
                    list.add(new JSONObject().fluentPut("showName", ((JSONObject) user).get("nickName"))
                            .fluentPut("userImg", ((JSONObject) user).get("userImg")));
                }
            }
        }
        return list;
    }

    /** Comments and replies, newest first, each with its number of replies. */
    JSONArray courseComments(int courseId) {
        JSONArray list = new JSONArray();
        for (Object item : courseComments) {
            JSONObject comment = (JSONObject) item;
            if (comment.getIntValue("courseId") == courseId) {
                int replies = 0;
                for (Object other : courseComments) {
                    replies += ((JSONObject) other).getIntValue("pCommentId") == comment.getIntValue("commentId") ? 1 : 0;
                }
                comment.put("commentNumber", replies);
                comment.put("replyCount", replies);
                list.add(0, comment);
            }
        }
        return list;
    }

    Object saveCourseComment(Req req) {
        if (req.user == null) {
            return eduFail("请先登录");
        }
        if (course(req.getInt("courseId")) == null || req.get("content").trim().isEmpty()) {
            return eduFail("评论失败");
        }
        courseComments.add(new JSONObject().fluentPut("commentId", courseComments.size() + 1).fluentPut("courseId", req.getInt("courseId"))
                .fluentPut("pCommentId", req.getInt("pCommentId")).fluentPut("content", req.get("content"))
                .fluentPut("userName", req.user.get("nickName")).fluentPut("picImg", req.user.get("userImg"))
                .fluentPut("addTime", "" + System.currentTimeMillis()).fluentPut("praiseCount", 0));
        return edu(null);
    }

    /** A note per user, course and lesson. */
    Object note(Req req) {
        if (req.user == null) {
            return eduFail("请先登录");
        }
        String key = req.user.getString("username") + "/" + req.getInt("courseId") + "/" + req.getInt("kpointId");
        if (req.ex.getRequestMethod().equals("POST")) {
            notes.put(key, req.get("content"));
            return edu(null);
        }
        return edu(new JSONObject().fluentPut("content", notes.containsKey(key) ? notes.get(key) : ""));
    }

    Object articleInfo(int articleId) {
        JSONObject article = first("articles", "articleId", articleId);
        if (article == null) {
            return eduFail("文章不存在");
        }
        return edu(new JSONObject().fluentPut("article", article).fluentPut("content", article.get("content")));
    }

    /** The subject's first questions, as many as asked, without their answers. */
    Object createExam(int subjectId, int size) {
        JSONArray questions = new JSONArray();
        JSONObject subject = first("examSubjects", "subjectId", subjectId);
        for (Object item : withKey("questions", "subjectId", subjectId)) {
            if (questions.size() < size) {
                JSONObject question = new JSONObject(new HashMap<>((JSONObject) item));
                question.remove("answer");
                questions.add(question);
            }
        }
        if (subject == null || questions.isEmpty()) {
            return eduFail("没有试题");
        }
        return edu(new JSONObject().fluentPut("testName", subject.getString("subjectName") + "练习").fluentPut("startTime", "" + System.currentTimeMillis())
                .fluentPut("limitTime", 30).fluentPut("size", questions.size()).fluentPut("questions", questions));
    }

    /** The same options in any order count as the answer. */
    static String options(String answer) {
        String[] options = answer.replace(" ", "").split(",");
        java.util.Arrays.sort(options);
        return String.join(",", options);
    }

    /** Marks the answers out of 100 and keeps the test with them. */
    Object submitExam(Req req) {
        if (req.user == null) {
            return eduFail("请先登录");
        }
        JSONArray qas = JSON.parseArray(req.get("qas"));
        if (qas == null || qas.isEmpty()) {
            return eduFail("没有答案");
        }
        JSONObject answers = new JSONObject();
        JSONArray questions = new JSONArray();
        int right = 0;
        for (Object item : qas) {
            JSONObject qa = (JSONObject) item;
            JSONObject question = first("questions", "id", qa.getIntValue("qid"));
            if (question == null) {
                return eduFail("试题不存在");
            }
            answers.put(qa.getString("qid"), qa.getString("testAnswer"));
            questions.add(question);
            right += options(question.getString("answer")).equals(options(qa.getString("testAnswer"))) ? 1 : 0;
        }
        int score = Math.round(right * 100f / qas.size());
        tests.add(new JSONObject().fluentPut("id", tests.size() + 1).fluentPut("name", req.get("testName")).fluentPut("score", score)
                .fluentPut("startTime", req.get("startTime")).fluentPut("limitTime", req.getInt("limitTime"))
                .fluentPut("subjectId", questions.getJSONObject(0).get("subjectId")).fluentPut("username", req.user.get("username"))
                .fluentPut("questions", questions).fluentPut("userAns", answers));
        return new JSONObject().fluentPut("success", true).fluentPut("message", "提交成功，得分:" + score).fluentPut("data", "" + score);
    }

    JSONArray myTests(JSONObject user) {
        JSONArray list = new JSONArray();
        for (Object item : tests) {
            JSONObject test = (JSONObject) item;
            if (user != null && test.getString("username").equals(user.getString("username"))) {
                JSONObject row = new JSONObject(new HashMap<>(test));
                row.remove("questions");
                row.remove("userAns");
                list.add(0, row);
            }
        }
        return list;
    }

    Object testResult(Req req) {
        for (Object item : myTests(req.user)) {
            if (((JSONObject) item).getIntValue("id") == req.getInt("id")) {
                JSONObject test = tests.getJSONObject(req.getInt("id") - 1);
                return edu(new JSONObject().fluentPut("myTest", item).fluentPut("myTestQuestions", test.get("questions"))
                        .fluentPut("userAns", test.get("userAns")));
            }
        }
        return eduFail("没有这次考试");
    }

    // ----- teachers and trainings -----

    final Map<Integer, List<String>> bookings = new HashMap<>();

    /** Takes one of the teacher's free seats, once for each user. */
    Object book(Req req) {
        if (req.user == null) {
            return eduFail("请先登录");
        }
        JSONObject teacher = first("teachers", "id", req.getInt("teacherId"));
        if (teacher == null) {
            return eduFail("教师不存在");
        }
        if (!bookings.containsKey(teacher.getIntValue("id"))) {
            bookings.put(teacher.getIntValue("id"), new ArrayList<String>());
        }
        List<String> booked = bookings.get(teacher.getIntValue("id"));
        if (booked.contains(req.user.getString("username"))) {
            return eduFail("您已预约过该教师");
        }
        if (teacher.getIntValue("seats") <= 0) {
            return eduFail("该教师已约满");
        }
        teacher.put("seats", teacher.getIntValue("seats") - 1);
        booked.add(req.user.getString("username"));
        return edu(null);
    }

    /** Subject 0 is every training, 1 the ones the user takes part in. */
    JSONArray trainings(Req req) {
        JSONArray list = new JSONArray();
        for (Object item : seed.getJSONArray("trainings")) {
            JSONObject training = (JSONObject) item;
            if (req.getInt("subjectId") == 0 || req.user != null && training.getJSONArray("members").contains(req.user.getString("username"))) {
                list.add(training);
            }
        }
        return list;
    }

    Object trainingSummary(int courseId, int type) {
        for (Object item : withKey("summaries", "courseId", courseId)) {
            if (((JSONObject) item).getIntValue("type") == type) {
                return new JSONObject().fluentPut("success", true).fluentPut("data", new JSONArray().fluentAdd(item));
            }
        }
        return eduFail("暂无内容");
    }

    // ----- replies -----

    static JSONObject edu(Object data) {
        return new JSONObject().fluentPut("success", true).fluentPut("message", "").fluentPut("data", data);
    }

    static JSONObject eduFail(String message) {
        return new JSONObject().fluentPut("success", false).fluentPut("message", message).fluentPut("data", null);
    }

    static JSONArray page(JSONArray list, int pageNo, int firstPage) {
        JSONArray page = new JSONArray();
        int from = (pageNo - firstPage) * PAGE_SIZE;
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, list.size()); i++) {
            page.add(list.get(i));
        }
        return page;
    }

    static JSONObject ok(Object body) {
        return new JSONObject().fluentPut("status", true).fluentPut("message", "success").fluentPut("body", body);
    }

    static JSONObject fail(String message) {
        return new JSONObject().fluentPut("status", false).fluentPut("message", message);
    }

    static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    /** Callers send some forms unencoded, so text that doesn't decode is kept as it is. */
    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        if (!(body instanceof byte[])) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
