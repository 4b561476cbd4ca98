/*
 * Displays one exam question with up to six option rows and tracks which options are selected.
 * setQuestion fills the title and the options. With type 0 the rows are clickable, and each tap
 * goes through handleClick, which edits userSelect and redraws the rows in updateOptionStatus.
 * With type 1 taps are ignored, and the title is followed by the given answers, which are shown as
 * selected. Selections are kept as the row indices "0" to "5" in string form, matching the tags
 * set in init.
 */
package com.melberel.project.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.bean.Exam;

import java.util.ArrayList;

public class QuestionView extends LinearLayout{

    private Exam.Question question = null;
    private TextView mQuestionTitle;
    private ArrayList<TextView> questionViews = new ArrayList<>();
    private ArrayList<String> userSelect = new ArrayList<>();
    private int selectBg = Color.parseColor("#F0F0F0");
    /**
     * 0 means answering, where taps change the selection; any other value makes taps do nothing.
     */
    private int type = 0;
    private View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row index as a string, which handleClick stores unchanged.
            if(type == 0) {
                String i = (String) v.getTag();
                handleClick(i);
            }
        }
    };

    /**
     * Only this constructor calls init, which inflates the layout and collects the option views.
     */
    public QuestionView(Context context) {
        super(context);
        init();
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public QuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The six views are kept in layout order, so questionViews index i shows the question's option
     * i+1 and carries the tag String.valueOf(i).
     */
    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.question_item,this);
        mQuestionTitle = (TextView) findViewById(R.id.question_title);
        questionViews.add((TextView) findViewById(R.id.question_option1));
        questionViews.add((TextView) findViewById(R.id.question_option2));
        questionViews.add((TextView) findViewById(R.id.question_option3));
        questionViews.add((TextView) findViewById(R.id.question_option4));
        questionViews.add((TextView) findViewById(R.id.question_option5));
        questionViews.add((TextView) findViewById(R.id.question_option6));
        for (int i = 0; i < questionViews.size(); i++) {
            questionViews.get(i).setTag(i+"");
            questionViews.get(i)
                    .setOnClickListener(onClickListener);
        }
    }

    /**
     * userOption is read only when type is not 0, and its entries must then parse as integers.
     */
    public void setQuestion(Exam.Question question,int type,ArrayList<String> userOption){
        this.question = question;
        this.type = type;
        if(this.type == 0) {
            mQuestionTitle.setText(this.question.title);
        }else{
            // Appends each chosen index as a 1-based number in parentheses: ["0","2"] gives
            // "(1)(3)".
            StringBuffer stringBuffer = new StringBuffer();
            for(String s:userOption) {
                stringBuffer.append("(");
                stringBuffer.append(Integer.parseInt(s) + 1);
                stringBuffer.append(")");
            }
            SpannableString s = new SpannableString(this.question.title+stringBuffer.toString());
            // Colors only the appended answers, from the end of the title to the end of the text.
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#E06129")), this.question.title.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mQuestionTitle.setText(s);
        }
        checkOption(this.question.option1,0);
        checkOption(this.question.option2,1);
        checkOption(this.question.option3,2);
        checkOption(this.question.option4,3);
        checkOption(this.question.option5,4);
        checkOption(this.question.option6,5);
        // Only type 1 marks the answers, adding them to userSelect.
        if(type == 1){
            userSelect.addAll(userOption);
            updateOptionStatus();
        }
    }

    /**
     * An empty or null option text hides the row; otherwise the row shows the text with an
     * unselected icon, one icon for question.type 1 and another for every other type.
     */
    private void checkOption(String option, int i){
        if(!TextUtils.isEmpty(option)){
            questionViews.get(i).setText(option);
            if(question.type == 1){
                questionViews.get(i).setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.mipmap.duoxuan),null,null,null);
            }else{
                questionViews.get(i).setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.mipmap.danxuan),null,null,null);
            }
        }else{
            questionViews.get(i).setVisibility(GONE);
        }
    }

    /**
     * For question.type 1 a tap toggles the index, so several can be chosen; for any other type
     * the tap replaces the selection with that one index. Example: type 1 with ["1"] and a tap on
     * "3" gives ["1","3"], and then a tap on "1" gives ["3"].
     */
    private void handleClick(String i){
        if(question.type == 1){
            if(userSelect.contains(i)){
                int index = userSelect.indexOf(i);
                userSelect.remove(index);
            }else {
                userSelect.add(i);
            }
        }else{
            userSelect.clear();
            userSelect.add(i);
        }
        updateOptionStatus();
    }

    /**
     * Redraws every visible row from userSelect: selected rows get the selected icon and the
     * #F0F0F0 background, the others the plain icon and white. Hidden rows are skipped, so an
     * index for a hidden row changes nothing on screen.
     */
    private void updateOptionStatus(){
        for (int i = 0; i < questionViews.size(); i++) {
            if(questionViews.get(i).getVisibility()==VISIBLE) {
                if (userSelect.contains(i + "")) {
                    if(question.type == 1){
                        questionViews.get(i).setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.mipmap.duoxuan_select),null,null,null);
                    }else {
                        questionViews.get(i).setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.mipmap.danxuan_select), null, null, null);
                    }
                    questionViews.get(i).setBackgroundColor(selectBg);
                } else {
                    if(question.type == 1) {
                        questionViews.get(i).setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.mipmap.duoxuan), null, null, null);
                    }else{
                        questionViews.get(i).setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.mipmap.danxuan), null, null, null);
                    }
                    questionViews.get(i).setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * Returns the list itself, so a caller's changes alter the selection state, though the rows
     * are only redrawn on the next tap.
     */
    public ArrayList<String> getUserSelect() {
        return userSelect;
    }
}
