/*
 * Wraps each server endpoint in a static method that turns its arguments into a path with a query
 * string or into a POST body, then passes them with a fixed reply mode to get or post. Both prefix
 * BASE_URL and hand off to send. send adds the session key when there is one and queues the call
 * on the shared client. When the call ends, send turns the outcome into a status and a parsed
 * object, and deliver posts them to the caller's Handler under the caller's callback name. Callers
 * choose the bean class, and parse decides from that class and the mode how the text becomes an
 * object.
 */
package com.melberel.project.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melberel.project.env.GlobalEnv;
import com.melberel.project.utils.UserManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every request runs off the UI thread and ends in exactly one Message to the handler: arg1 is 1
 * with the parsed reply in obj, -2 for a network error, -4 for an expired login, -3 for another
 * HTTP error and -1 for a reply that doesn't parse. The "callback" string in its data names the
 * method that the base screens call with it.
 */
public class Api {
    /**
     * The server's address: the setting api.base.url, by default the replacement server in stubs/
     * on this machine.
     */
    public static String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:8090");

    /** The whole reply parsed into the bean. */
    private static final int OBJ = 0;
    /** The reply's body parsed into a list of the bean. */
    private static final int LIST = 1;
    /** The reply's body parsed into the bean. */
    private static final int BODY = 2;

    /**
     * Content type for bodies that a screen has already written as a form string. The values in
     * such a string must already be URL-encoded, for example by encode.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    /**
     * A single client serves every request, so its connection pool and dispatcher threads are
     * reused. Its callbacks run on those threads, never on the caller's, which is why results go
     * back through a Handler.
     */
    private static OkHttpClient client = new OkHttpClient();

    //----- 新闻 -----
    public static void appIndex(Class<?> cls, Handler handler, String callback) {
        get("/api/index", BODY, cls, handler, callback);
    }

    /**
     * OBJ mode hands the whole reply to cls, while the LIST and BODY endpoints below parse only
     * its body field.
     */
    public static void getFoucusList(int channelId, int type, Class<?> cls, Handler handler, String callback) {
        get("/api/focus?channelId=" + channelId + "&type=" + type, OBJ, cls, handler, callback);
    }

    public static void getNewsMenus(int channelId, Class<?> cls, Handler handler, String callback) {
        get("/api/channel/children?channelId=" + channelId, LIST, cls, handler, callback);
    }

    public static void getNewsList(int channelId, int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/api/news/list?channelId=" + channelId + "&pageNo=" + pageNo, LIST, cls, handler, callback);
    }

    public static void getTopicList(int topicId, int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/api/topic/list?topicId=" + topicId + "&pageNo=" + pageNo, LIST, cls, handler, callback);
    }

    public static void getFunctions(int funcId, Class<?> cls, Handler handler, String callback) {
        get("/api/functions?funcId=" + funcId, LIST, cls, handler, callback);
    }

    public static void getNews(int newsId, Class<?> cls, Handler handler, String callback) {
        get("/api/news/detail?id=" + newsId, BODY, cls, handler, callback);
    }

    public static void getComments(int newsId, int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/api/comment/list?contentId=" + newsId + "&pageNo=" + pageNo, LIST, cls, handler, callback);
    }

    public static void sendComment(String newsId, String text, Class<?> cls, Handler handler, String callback) {
        // FormBody.Builder encodes each value itself, so newsId and text are passed raw, unlike
        // the methods that take a finished form string.
        post("/api/comment/add", new FormBody.Builder().add("contentId", newsId).add("text", text).build(), OBJ, cls, handler, callback);
    }

    public static void fav(String newsId, int operate, Class<?> cls, Handler handler, String callback) {
        // operate goes out as its decimal text; for example 1 becomes "1".
        post("/api/fav", new FormBody.Builder().add("contentId", newsId).add("operate", "" + operate).build(), OBJ, cls, handler, callback);
    }

    public static void getFav(int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/api/fav/list?pageNo=" + pageNo, OBJ, cls, handler, callback);
    }

    public static void getMyComment(int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/api/comment/mine?pageNo=" + pageNo, OBJ, cls, handler, callback);
    }

    /**
     * Only keyword is passed through encode, because the other parameters are ints. Spaces, '&' or
     * non-ASCII text in the keyword therefore can't split or break the query.
     */
    public static void search(int searchType, int channelId, String keyword, int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/api/search?searchType=" + searchType + "&channelId=" + channelId + "&keyword=" + encode(keyword) + "&pageNo=" + pageNo, LIST, cls, handler, callback);
    }

    //----- 问卷调查 -----
    public static void getSurveyList(int type, int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/api/survey/list?type=" + type + "&pageNo=" + pageNo, LIST, cls, handler, callback);
    }

    public static void getSurveyDetails(int surveyId, Class<?> cls, Handler handler, String callback) {
        get("/api/survey/detail?id=" + surveyId, BODY, cls, handler, callback);
    }

    public static void vote(int surveyId, String itemIds, Class<?> cls, Handler handler, String callback) {
        // itemIds is sent as the single string the caller built, so its format is up to the
        // caller.
        post("/api/survey/vote", new FormBody.Builder().add("id", "" + surveyId).add("itemIds", itemIds).build(), OBJ, cls, handler, callback);
    }

    //----- 投稿 -----
    public static void getColumns(Class<?> cls, Handler handler, String callback) {
        get("/api/channel/tree", OBJ, cls, handler, callback);
    }

    public static void publish(String form, Class<?> cls, Handler handler, String callback) {
        // form is sent as it stands with the FORM type, so the caller must join the pairs with '&'
        // and encode each value.
        post("/api/contribute", RequestBody.create(FORM, form), OBJ, cls, handler, callback);
    }

    public static void uploadFile(String type, String filePath, String mimeType, Class<?> cls, Handler handler, String callback) {
        File file = new File(filePath);
        // Builds a multipart body with one part named "file" that carries the file under its own
        // name and the given type. OkHttp reads the file only while writing the request, so a file
        // that can't be read then makes the call fail, and the caller gets -2.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mimeType), file)).build();
        // type is put after '?' as it stands, so it must already be a query string in the server's
        // format.
        post("/api/upload?" + type, body, OBJ, cls, handler, callback);
    }

    //----- 用户 -----
    public static void login(String form, Class<?> cls, Handler handler, String callback) {
        // Like the other form-string methods, login sends the caller's text unchanged.
        post("/api/user/login", RequestBody.create(FORM, form), OBJ, cls, handler, callback);
    }

    public static void register(String form, Class<?> cls, Handler handler, String callback) {
        post("/api/user/register", RequestBody.create(FORM, form), OBJ, cls, handler, callback);
    }

    public static void getUserInfo(Class<?> cls, Handler handler, String callback) {
        get("/api/user/info", OBJ, cls, handler, callback);
    }

    public static void updateUser(String form, Class<?> cls, Handler handler, String callback) {
        post("/api/user/update", RequestBody.create(FORM, form), OBJ, cls, handler, callback);
    }

    public static void modifyPwd(String form, Class<?> cls, Handler handler, String callback) {
        post("/api/user/password", RequestBody.create(FORM, form), OBJ, cls, handler, callback);
    }

    public static void forget(String form, Class<?> cls, Handler handler, String callback) {
        post("/api/user/forget", RequestBody.create(FORM, form), OBJ, cls, handler, callback);
    }

    public static void fadeback(String content, Class<?> cls, Handler handler, String callback) {
        post("/api/feedback", new FormBody.Builder().add("content", content).build(), OBJ, cls, handler, callback);
    }

    public static void commitMessage(String form, Class<?> cls, Handler handler, String callback) {
        post("/api/guestbook", RequestBody.create(FORM, form), OBJ, cls, handler, callback);
    }

    public static void getUpdate(Class<?> cls, Handler handler, String callback) {
        get("/api/version?platform=android&version=" + GlobalEnv.VERSION, OBJ, cls, handler, callback);
    }

    //----- 远程教育 -----
    public static void getTeachersSubject(Class<?> cls, Handler handler, String callback) {
        get("/edu/teacher/subjects", OBJ, cls, handler, callback);
    }

    public static void getTeachers(int subjectId, Class<?> cls, Handler handler, String callback) {
        get("/edu/teacher/list?subjectId=" + subjectId, OBJ, cls, handler, callback);
    }

    public static void bookTeacher(int teacherId, Class<?> cls, Handler handler, String callback) {
        post("/edu/teacher/book", new FormBody.Builder().add("teacherId", "" + teacherId).build(), OBJ, cls, handler, callback);
    }

    public static void getEduRecordList(int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/edu/course/records?pageNo=" + pageNo, OBJ, cls, handler, callback);
    }

    public static void getDangjianKejianList(int listType, int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/edu/course/list?type=" + listType + "&pageNo=" + pageNo, OBJ, cls, handler, callback);
    }

    public static void getCourseInfo(int courseId, Class<?> cls, Handler handler, String callback) {
        get("/edu/course/info?courseId=" + courseId, OBJ, cls, handler, callback);
    }

    public static void getLearnedUsers(int courseId, Class<?> cls, Handler handler, String callback) {
        get("/edu/course/learned?courseId=" + courseId, OBJ, cls, handler, callback);
    }

    public static void getRecommendArticles(int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/edu/article/list?pageNo=" + pageNo, OBJ, cls, handler, callback);
    }

    public static void getRecommendArticleInfo(int articleId, Class<?> cls, Handler handler, String callback) {
        get("/edu/article/info?articleId=" + articleId, OBJ, cls, handler, callback);
    }

    public static void getTestOptions(Class<?> cls, Handler handler, String callback) {
        get("/edu/exam/options", OBJ, cls, handler, callback);
    }

    public static void getExam(int subjectId, int size, Class<?> cls, Handler handler, String callback) {
        get("/edu/exam/create?subjectId=" + subjectId + "&size=" + size, OBJ, cls, handler, callback);
    }

    public static void getMyTests(int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/edu/exam/mine?pageNo=" + pageNo, OBJ, cls, handler, callback);
    }

    public static void getTestResult(int testId, Class<?> cls, Handler handler, String callback) {
        get("/edu/exam/result?id=" + testId, OBJ, cls, handler, callback);
    }

    public static void getCourseCommentList(int courseId, int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/edu/course/comments?courseId=" + courseId + "&pageNo=" + pageNo, OBJ, cls, handler, callback);
    }

    public static void saveComment(int courseId, String content, int parentCommentId, Class<?> cls, Handler handler, String callback) {
        post("/edu/course/comment", new FormBody.Builder().add("courseId", "" + courseId).add("content", content)
                .add("pCommentId", "" + parentCommentId).build(), OBJ, cls, handler, callback);
    }

    public static void getCourseNote(int courseId, int kpointId, Class<?> cls, Handler handler, String callback) {
        get("/edu/course/note?courseId=" + courseId + "&kpointId=" + kpointId, OBJ, cls, handler, callback);
    }

    public static void saveCourseNote(int courseId, int kpointId, String content, Class<?> cls, Handler handler, String callback) {
        post("/edu/course/note", new FormBody.Builder().add("courseId", "" + courseId).add("kpointId", "" + kpointId)
                .add("content", content).build(), OBJ, cls, handler, callback);
    }

    public static void doExam(RequestBody body, Class<?> cls, Handler handler, String callback) {
        // doExam sends a body the caller built, so the caller also sets its content type and how
        // the answers are laid out.
        post("/edu/exam/submit", body, OBJ, cls, handler, callback);
    }

    public static void getTrainingsList(int subjectId, int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/edu/training/list?subjectId=" + subjectId + "&pageNo=" + pageNo, OBJ, cls, handler, callback);
    }

    public static void getTrainingSummary(int courseId, int type, Class<?> cls, Handler handler, String callback) {
        get("/edu/training/summary?courseId=" + courseId + "&type=" + type, OBJ, cls, handler, callback);
    }

    public static void getTrainingIdeas(int courseId, int pageNo, Class<?> cls, Handler handler, String callback) {
        get("/edu/training/ideas?courseId=" + courseId + "&pageNo=" + pageNo, OBJ, cls, handler, callback);
    }

    //----- 请求 -----
    private static void get(String path, int mode, Class<?> cls, Handler handler, String callback) {
        // A Request.Builder is a GET unless a method is set, so get needs nothing more than the
        // URL.
        send(new Request.Builder().url(BASE_URL + path), mode, cls, handler, callback);
    }

    private static void post(String path, RequestBody body, int mode, Class<?> cls, Handler handler, String callback) {
        // post sets the method to POST with the given body.
        send(new Request.Builder().url(BASE_URL + path).post(body), mode, cls, handler, callback);
    }

    private static void send(Request.Builder builder, final int mode, final Class<?> cls, final Handler handler, final String callback) {
        // The key is read for each request, so logging in or out takes effect on the next call.
        String sessionKey = UserManager.getSeesionKey();
        if (!TextUtils.isEmpty(sessionKey)) {
            // The header is added only when the key is non-empty. A logged-out request goes
            // without it, and a 401 reply then reaches the caller as -4.
            builder.header("sessionKey", sessionKey);
        }
        // enqueue returns at once. Exactly one of onFailure and onResponse runs later on a client
        // thread.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException, such as no connection, a timeout or a cancelled call, becomes
                // -2 with a null object.
                deliver(handler, callback, -2, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked, on every reply. string() reads
                // all of it and closes the response.
                String text = response.body().string();
                // 401 is checked first because it is also unsuccessful. Checked later, it would be
                // reported as -3.
                if (response.code() == 401) {
                    deliver(handler, callback, -4, null);
                } else if (!response.isSuccessful()) {
                    deliver(handler, callback, -3, null);
                } else {
                    Object result = null;
                    // A parse that throws is printed and swallowed, and a parse that returns null
                    // has the same effect. Both end as -1, so whenever arg1 is 1, obj is not null.
                    try {
                        result = parse(text, mode, cls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deliver(handler, callback, result == null ? -1 : 1, result);
                }
            }
        });
    }

    /**
     * A bean with a static parserJSON reads the reply itself, a BaseBean through parser;
     * any other follows the method's mode.
     */
    static Object parse(String text, int mode, Class<?> cls) throws Exception {
        try {
            // getDeclaredMethod finds parserJSON only on cls itself, not on a superclass. The
            // method is invoked with a null target, so it has to be static. Whatever it throws
            // reaches send and becomes -1.
            Method parser = cls.getDeclaredMethod("parserJSON", String.class);
            return parser.invoke(null, text);
        } catch (NoSuchMethodException e) {
            // parsed below
        }
        if (BaseBean.class.isAssignableFrom(cls)) {
            // newInstance needs a public no-argument constructor. When parser returns false, the
            // result is null, which gives -1.
            BaseBean bean = (BaseBean) cls.newInstance();
            return bean.parser(text) ? bean : null;
        }
        if (mode == OBJ) {
            return JSON.parseObject(text, cls);
        }
        // In LIST mode, a reply such as {"body":[{...},{...}]} becomes a List of cls with two
        // items. A reply that is not a JSON object throws, and one without a body field yields
        // null; both end as -1.
        String body = JSONObject.parseObject(text).getString("body");
        return mode == LIST ? JSON.parseArray(body, cls) : JSON.parseObject(body, cls);
    }

    private static void deliver(Handler handler, String callback, int status, Object result) {
        // obtainMessage takes a Message from the shared pool and sets this handler as its target.
        Message msg = handler.obtainMessage();
        msg.arg1 = status;
        msg.obj = result;
        Bundle data = new Bundle();
        // The method name goes in the Bundle, so one handler can serve many requests from the same
        // screen.
        data.putString("callback", callback);
        msg.setData(data);
        // The message runs on the thread of the handler's Looper, not on the client thread that
        // sends it.
        handler.sendMessage(msg);
    }

    /** URL-encodes typed text for a query string or for a form that a screen builds. */
    public static String encode(String text) {
        try {
            // For example, "a b&c" becomes "a+b%26c". UTF-8 is always supported, so in practice
            // the catch handles only a null text, which is returned unchanged as null.
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
