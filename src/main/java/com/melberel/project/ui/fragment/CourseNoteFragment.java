/*
 * Shows and edits the user's note for the key point currently selected in CourseDetailsActivity.
 * The first updateData call posts a message that fetches the note 100 ms later, and
 * OnApiCourseNote puts any non-empty text into noteView. Tapping noteView opens a CourseNoteDialog
 * prefilled with that text. A non-empty entry is saved through Api.saveCourseNote, and
 * OnApiCourseNoteAdd copies the saved text back into noteView on success.
 */
package com.melberel.project.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.activity.CourseDetailsActivity;
import com.melberel.project.app.bean.CommentNote;
import com.melberel.project.app.bean.EduCommonResult;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.utils.UIUtils;
import com.melberel.project.widget.CourseNoteDialog;

public class CourseNoteFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Created on the first tap and reused afterwards, so its buttons are wired only once.
	 */
	private CourseNoteDialog courseNoteDialog = null;
	
	private TextView noteView;
	/**
	 * Text sent by the last save, kept so the success callback can show it without fetching the
	 * note again.
	 */
	private String lastContent;
	
	/**
	 * Makes updateData post the fetch only once.
	 */
	private boolean isFirst = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.course_note_layout, null);
		noteView = (TextView)v.findViewById(R.id.course_note_input);
		noteView.setOnClickListener(this);
		return v;
	}

	@Override
	public void updateData() {
		if (isFirst) {
			handler.sendEmptyMessageDelayed(1, 100);
			isFirst = false;
		}
	}

	private void updateDataImpl() {
		CourseDetailsActivity activity = (CourseDetailsActivity) getActivity();
		// The key point is looked up in courseKpointList by getKeyPiontIndex; an index outside the
		// list would throw.
		Api.getCourseNote(activity.getCourseDetails().course.courseId,
				activity.getCourseDetails().courseKpointList.get(activity.getKeyPiontIndex()).kpointId, CommentNote.class, mApiHandler, "OnApiCourseNote");
	}

	public void OnApiCourseNote(Message msg) {
		if (msg.arg1 == 1) {
			CommentNote note = (CommentNote)msg.obj;
			// A blank note leaves noteView's current text untouched.
			if (!TextUtils.isEmpty(note.data.content)) {
				noteView.setText(note.data.content);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (courseNoteDialog == null) {
			courseNoteDialog = new CourseNoteDialog(getActivity());
			courseNoteDialog.setCancleBtn(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					courseNoteDialog.dismiss();
				}
			});
			
			courseNoteDialog.setOkBtn(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String str = courseNoteDialog.getInputContent();
					if (TextUtils.isEmpty(str)) {
						Toast.makeText(getActivity(), "输入不能为空", Toast.LENGTH_LONG).show();
					} else {
						startCommit(str);
					}
				}
			});
		}
		// Prefills the dialog with the note on screen; an empty noteView leaves whatever the
		// dialog already holds.
		if(!TextUtils.isEmpty(noteView.getText())){
			courseNoteDialog.setText(noteView.getText().toString());
		}
		courseNoteDialog.show();
		UIUtils.toggleSoftInput(getContext());
	}
	
	private void startCommit(String str) {
		lastContent = str;
		CourseDetailsActivity activity = (CourseDetailsActivity) getActivity();
		Api.saveCourseNote(activity.getCourseDetails().course.courseId,
				activity.getCourseDetails().courseKpointList.get(activity.getKeyPiontIndex()).kpointId, str,
				EduCommonResult.class, mApiHandler, "OnApiCourseNoteAdd");
	}

	/**
	 * On success the dialog closes and noteView shows lastContent. On failure nothing happens and
	 * the dialog stays open for another try.
	 */
	public void OnApiCourseNoteAdd(Message msg) {
		if (msg.arg1 == 1) {
			EduCommonResult result = (EduCommonResult) msg.obj;
			if (result.success) {
				courseNoteDialog.dismiss();
				Toast.makeText(getActivity(), "添加笔记成功!", Toast.LENGTH_LONG).show();
				noteView.setText(lastContent);
			}
		}
	}

	/**
	 * Any message fetches the note; updateData is its only sender.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateDataImpl();
		}
	};
}
