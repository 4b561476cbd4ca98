package com.melberel.project.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.EduCommonResult;
import com.melberel.project.app.bean.Exam;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.utils.DateUtils;
import com.melberel.project.widget.QuestionView;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Renders an exam as one QuestionView per question. Type 0 is an unanswered exam that can be
 * submitted. Any other type shows the score and the user's earlier selections and hides the submit
 * button.
 */
public class ExamFragment extends BaseFragment implements View.OnClickListener{

    private Exam exam = null;
    private TextView examCommit = null;
    private TextView mExamTextView;
    private LinearLayout questionContainer;
    private ArrayList<QuestionView> questionViews = new ArrayList<QuestionView>();

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Activity)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     *
     * <p>Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, see {@link #onActivityCreated(Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     *
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exam_layout, null);
        mExamTextView = (TextView)view.findViewById(R.id.exam_title);
        questionContainer = (LinearLayout)view.findViewById(R.id.questions_container);
        examCommit = (TextView)view.findViewById(R.id.exam_commit);
        examCommit.setOnClickListener(this);
        return view;
    }

    /**
     * 更新数据
     */
    public void updateExam(Exam newExam){
        // Rendering happens 100 ms later through mHandler. The exam field is read when the message
        // runs, so two quick calls both render the later exam.
        exam = newExam;
        mHandler.sendEmptyMessageDelayed(1, 100);
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateExamImpl();
        }
    };

    private void updateExamImpl(){
        if(exam.type == 0){
            mExamTextView.setText(exam.testName);
        }else{
            mExamTextView.setText(exam.testName + "   得分:" + exam.score);
            examCommit.setVisibility(View.GONE);
        }
        // Both are cleared together so questionViews index i keeps matching exam.questions index
        // i, which startCommit relies on.
        questionContainer.removeAllViews();
        questionViews.clear();
        for(int i = 0; i < exam.questions.size();i++){
            QuestionView view = new QuestionView(getContext());
            view.setQuestion(exam.questions.get(i), exam.type, convertUserSelect(i));
            questionContainer.addView(view);
            questionViews.add(view);
        }
    }

    //转换为JSONObject userSelect:"{"6":"1,3",}",
    private ArrayList<String> convertUserSelect(int qid){
        ArrayList<String> list = new ArrayList<String>();
        if(exam.type == 0) return list;
        int id = exam.questions.get(qid).id;
        String key = "" + id;
        try{
            JSONObject obj = new JSONObject(exam.userSelect);
            String value = obj.optString(key);
            String[] items = value.split(",");
            for(int i = 0; i < items.length; i++){
                int index = Integer.parseInt(items[i]);
                list.add(""+(index -1));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        startCommit();
    }

    private void startCommit(){
        // Nothing is sent until every question has a selection. This also keeps convertUserAnswer
        // from receiving an empty list.
        if(checkUserAnswer() == false) return;
        try{
            JSONArray array = new JSONArray();
            for(int i = 0; i< questionViews.size(); i++){
                JSONObject obj = new JSONObject();
                // Answers are paired with questions by index and qid is sent as a string.
                obj.put("qid", "" + exam.questions.get(i).id);
                obj.put("testAnswer", convertUserAnswer(questionViews.get(i).getUserSelect()));
                array.put(obj);
            }

            FormBody.Builder builder = new FormBody.Builder();
            // startTime must have at least ten characters. Otherwise substring throws and the
            // catch below tells the user that nothing was sent.
            builder .add("testName", exam.testName)
                    .add("limitTime", ""+exam.limitTime)
                    .add("startTime", DateUtils.timeStamp2Date(exam.startTime.substring(0,10), "yyyy-MM-dd HH:mm"))
                    .add("size", exam.size + "")
                    .add("qas", array.toString());
            Api.doExam(builder.build(), EduCommonResult.class, mApiHandler, "OnApiCommitAnswer");

        }catch (Exception e){
            Toast.makeText(getContext(), "提交失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only arg1 == 1 is shown, and both outcomes display the server's message.
     */
    public void OnApiCommitAnswer(Message msg){
        if(msg.arg1 == 1){
            EduCommonResult result = (EduCommonResult)msg.obj;
            if(result.success == true){
                Toast.makeText(getContext(), result.message, Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getContext(), result.message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Turns 0-based selections back into 1-based numbers: ["0","2"] gives "1,3". An empty list
     * would make deleteCharAt throw on index -1.
     */
    private String convertUserAnswer(ArrayList<String> userSelects){
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < userSelects.size(); i++){
            buffer.append(Integer.parseInt(userSelects.get(i)) + 1);
            buffer.append(',');
        }
        buffer.deleteCharAt(buffer.length() -1);
        return buffer.toString();
    }

    /**
     * Stops at the first unanswered question and names it by its 1-based position.
     */
    private boolean checkUserAnswer(){
        for(int i = 0; i < questionViews.size(); i++){
            QuestionView view = questionViews.get(i);
            if(view.getUserSelect().size() == 0){
                Toast.makeText(getContext(), "您的第" + (i+1) + "题还未回答，请继续", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }
}
