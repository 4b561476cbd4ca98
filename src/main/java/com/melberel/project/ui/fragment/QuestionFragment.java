/*
 * Builds an exam from two picks, a subject and a question count, both chosen from options fetched
 * when the view is created. Until those options arrive every click is ignored. After that the
 * subject and count views open pickers that store the chosen ids, and the start view requests the
 * exam. The exam reply is handed to a new ExamFragment placed in the exam_space container.
 */
package com.melberel.project.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.CityBean;
import com.melberel.project.app.bean.Exam;
import com.melberel.project.app.bean.TestOptions;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.widget.CountSelector;
import com.melberel.project.widget.TypeSelector;

/**
 * The question bank: a subject and a number of questions picked from the server's options make
 * an exam, answered in ExamFragment. It loads by itself, since its host never calls updateData.
 */
public class QuestionFragment extends BaseFragment implements View.OnClickListener {
    private TextView subjectView;
    private TextView countView;
    /**
     * Null until OnApiTestOptions gets a successful reply; a failed reply leaves it null and every
     * button stays inert.
     */
    private TestOptions testOptions;
    /**
     * Zero means not picked yet; the start button refuses to send while either one is zero.
     */
    private int subjectId = 0;
    private int size = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, null);
        subjectView = (TextView) view.findViewById(R.id.question_subject);
        countView = (TextView) view.findViewById(R.id.question_count);
        subjectView.setOnClickListener(this);
        countView.setOnClickListener(this);
        view.findViewById(R.id.question_start).setOnClickListener(this);
        // Fetched again each time the view is created.
        Api.getTestOptions(TestOptions.class, mApiHandler, "OnApiTestOptions");
        return view;
    }

    public void OnApiTestOptions(Message msg) {
        if (msg.arg1 == 1) {
            testOptions = (TestOptions) msg.obj;
        }
    }

    @Override
    public void onClick(View v) {
        if (testOptions == null) {
            return;
        }
        if (v.getId() == R.id.question_subject) {
            TypeSelector.showAreaSelector(getActivity(), testOptions, new TypeSelector.OnAreaSelecteListener() {
                @Override
                public void onAreaSelected(CityBean result) {
                    subjectId = result.id;
                    subjectView.setText(result.name);
                }
            });
        } else if (v.getId() == R.id.question_count) {
            CountSelector.showAreaSelector(getActivity(), testOptions, new CountSelector.OnAreaSelecteListener() {
                @Override
                public void onAreaSelected(CityBean result) {
                    // The count picker's result id is the number of questions, and its name is
                    // shown with a suffix.
                    size = result.id;
                    countView.setText(result.name + "题");
                }
            });
        } else if (subjectId == 0 || size == 0) {
            Toast.makeText(getActivity(), "请选择科目和题数", Toast.LENGTH_SHORT).show();
        } else {
            // Reached only for the start view with both picks made, since the subject and count
            // views are handled above.
            Api.getExam(subjectId, size, Exam.class, mApiHandler, "OnApiExam");
        }
    }

    public void OnApiExam(Message msg) {
        if (msg.arg1 == 1) {
            ExamFragment examFragment = new ExamFragment();
            // replace needs a view with id exam_space inside this fragment's view and drops an
            // exam placed there before; commit is asynchronous, so updateExam runs before the new
            // fragment has its view.
            getChildFragmentManager().beginTransaction().replace(R.id.exam_space, examFragment).commit();
            examFragment.updateExam((Exam) msg.obj);
        }
    }
}
