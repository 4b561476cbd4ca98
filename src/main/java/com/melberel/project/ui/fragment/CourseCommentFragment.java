/*
 * Shows a paged list of comments for the course held by CourseDetailsActivity, and lets the user
 * post a new comment or reply to one. The first page is fetched once, 200 ms after the first
 * updateData call. Later pages start when the scroll tracker calls onPageStart, and a
 * pull-to-refresh resets to page 1. Every list response lands in OnApiUpdateTeachers, which
 * replaces the data on page 1 and appends it otherwise; pageNo, dataSource and isRequesting are
 * shared with the listeners. Comments and replies both go through Api.saveComment and report back
 * in OnApiSendComment.
 */
package com.melberel.project.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.activity.CourseDetailsActivity;
import com.melberel.project.app.bean.CourseComment;
import com.melberel.project.app.bean.EduCommonResult;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.ui.adapter.CourseCommentAdapter;
import com.melberel.project.utils.UIUtils;
import com.melberel.project.widget.OnPageListener;
import com.melberel.project.widget.ViewPageTracker;

import java.util.ArrayList;

public class CourseCommentFragment extends BaseFragment {

	private ListView mListView;

	/**
	 * Replaced by a fresh adapter on every page-1 response; the one built in onCreateView has no
	 * data source or reply listener set.
	 */
	private CourseCommentAdapter courseContentAdapter = null;
	private PullRefreshLayout pullRefreshLayout = null;
	private ViewPageTracker tracker;
	
	/**
	 * Returned to the tracker by isRequesting(). Because it starts true, the listener reports a
	 * request in progress until the first response clears it.
	 */
	private boolean isRequesting = true;
	/**
	 * Page to request next: set from the tracker's page in onPageStart and back to 1 on refresh.
	 * Page 1 means replace the list, and any higher page means append to it.
	 */
	private int pageNo = 1;
	
	/**
	 * Makes updateData start the first fetch only once, however often it is called.
	 */
	private boolean isFirst = true;
	
	/**
	 * Shared with the adapter after page 1, so appending here and then calling
	 * notifyDataSetChanged updates the list in place.
	 */
	private ArrayList<CourseComment> dataSource = new ArrayList<CourseComment>();
	private TextView mComment = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.listview_screen_comment,
				null);
		pullRefreshLayout = (PullRefreshLayout) layoutView
				.findViewById(R.id.swipeRefreshLayout);
		pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
		pullRefreshLayout.setOnRefreshListener(onRefreshListener);

		mListView = (ListView) layoutView.findViewById(R.id.listview);
		courseContentAdapter = new CourseCommentAdapter(getActivity());
		mListView.setAdapter(courseContentAdapter);

		tracker = new ViewPageTracker(onPageListener);
		// The tracker's page counter starts at 1 to match pageNo.
		tracker.setmPage(1);
		mListView.setOnScrollListener(tracker);
		courseContentAdapter.notifyDataSetChanged();
		
		
		mComment = (TextView)layoutView.findViewById(R.id.details_write_comment);
		mComment.setOnClickListener(commentClicklister);
		return layoutView;
	}


	@Override
	public void updateData() {
		if(isFirst) {
			// The message's what is pageNo (1 here), but myHandler ignores it and always calls
			// startPage, so the delay is the only effect.
			myHandler.sendEmptyMessageDelayed(pageNo, 200);
			isFirst = false;
		}
	}

	private void startPage() {
		// Casts the host to CourseDetailsActivity, so this fragment works only inside that
		// activity; the course id is read again on every request.
		int courseId = ((CourseDetailsActivity)getActivity()).getCourseDetails().course.courseId;
		// The result comes back through mApiHandler to OnApiUpdateTeachers, whose name matches the
		// string passed here.
		Api.getCourseCommentList(courseId, pageNo, CourseComment.class, mApiHandler, "OnApiUpdateTeachers");
	}

	
	public void OnApiUpdateTeachers(Message msg) {
		// Only arg1 == 1 fills the list; any other result only stops the spinner and clears
		// isRequesting.
		if (msg.arg1 == 1) {
			ArrayList<CourseComment> list = (ArrayList<CourseComment>) msg.obj;
			// Page 1, from the first load or a refresh, rebuilds the adapter so that it carries
			// replyListener and the shared dataSource.
			if (pageNo == 1) {
				dataSource.clear();
				dataSource.addAll(list);
				courseContentAdapter = new CourseCommentAdapter(getActivity());
				courseContentAdapter.setResultListener(replyListener);
				courseContentAdapter.setDataSource(dataSource);
				mListView.setAdapter(courseContentAdapter);
				mListView.setOnItemClickListener(onItemClickListener);
				courseContentAdapter.notifyDataSetChanged();
			} else {
				// An empty later page means there are no more comments, so the tracker is marked
				// at its end; an empty page 1 just leaves the list empty.
				if (list.size() < 1) {
					Toast.makeText(getActivity(), "加载完毕", Toast.LENGTH_SHORT).show();
					tracker.setPageEnd(true);
				} else {
					dataSource.addAll(list);
					courseContentAdapter.notifyDataSetChanged();
				}
			}
			courseContentAdapter.notifyDataSetChanged();
			mListView.requestFocus();
		}
		isRequesting = false;
		pullRefreshLayout.setRefreshing(false);
	}
	
	private void sendComment(String content){
		int courseId = ((CourseDetailsActivity)getActivity()).getCourseDetails().course.courseId;
		// Parent comment id 0 makes this a top-level comment, while sendReply passes a real
		// commentId; both report to OnApiSendComment.
		Api.saveComment(courseId, content, 0, EduCommonResult.class, mApiHandler, "OnApiSendComment");
	}
	
	/**
	 * Only toasts the outcome; the comment list is not reloaded here.
	 */
	public void OnApiSendComment(Message msg){
		if (msg.arg1 == 1) {
			EduCommonResult result = (EduCommonResult)msg.obj;
			if (result.success){
				Toast.makeText(getActivity(), "发表评论成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "发表评论失败", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getActivity(), "发表评论失败", Toast.LENGTH_LONG).show();
		}

	}
	
	
	/**
	 * Item taps do nothing; replies start from replyListener instead.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}

	};

	/**
	 * Every message, whatever its what, just triggers startPage.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startPage();
		}
	};

	private PullRefreshLayout.OnRefreshListener onRefreshListener = new PullRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Resets both pageNo and the tracker to page 1 and clears the tracker's end flag, so
			// paging can start over after the list is replaced.
			pageNo = 1;
			tracker.setPageEnd(false);
			tracker.setmPage(1);
			startPage();
		}
	};
	private OnPageListener onPageListener = new OnPageListener() {

		@Override
		public void onPageStart(int currentPage) {
			// The tracker supplies the page number, and isRequesting is raised so the tracker sees
			// a request in flight until OnApiUpdateTeachers clears it.
			pageNo = currentPage;
			startPage();
			isRequesting = true;
		}

		@Override
		public void onScrollY(float f) {
		}

		@Override
		public boolean isRequesting() {
			return isRequesting;
		}

		@Override
		public void onChildVisible(int position) {
		}

	};
	
	private View.OnClickListener replyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped view's tag is read as an Integer index into dataSource; a missing or
			// non-Integer tag would throw here.
			int index = (Integer)v.getTag();
			showReplyDialog(dataSource.get(index).commentId);
		}
	};
	
	private View.OnClickListener commentClicklister = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The soft keyboard is toggled when the dialog opens and again when it is dismissed,
			// so the two steps stay paired.
			final UIUtils.CommentView commentView = UIUtils.showCommentDialog(getActivity());
			UIUtils.toggleSoftInput(getActivity());
			commentView.mSendView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String str = commentView.mContentText.getText().toString();
					// Empty input keeps the dialog open with a toast; only non-empty text
					// dismisses the dialog and is posted.
					if (TextUtils.isEmpty(str)) {
						Toast.makeText(getActivity(), "输入不能为空", Toast.LENGTH_SHORT).show();
					} else {
						commentView.popupWindow.dismiss();
						sendComment(str);
					}
				}
			});
			commentView.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					UIUtils.toggleSoftInput(getActivity());
				}
			});
		}
	};
	
	/**
	 * Same dialog flow as commentClicklister, but the text is posted as a reply to commentId.
	 */
	private void showReplyDialog(final int commentId){
		final UIUtils.CommentView commentView = UIUtils.showCommentDialog(getActivity());
		UIUtils.toggleSoftInput(getActivity());
		commentView.mSendView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String str = commentView.mContentText.getText().toString();
				if (TextUtils.isEmpty(str)) {
					Toast.makeText(getActivity(), "输入不能为空", Toast.LENGTH_SHORT).show();
				} else {
					commentView.popupWindow.dismiss();
					sendReply(commentId, str);
				}
			}
		});
		commentView.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				UIUtils.toggleSoftInput(getActivity());
			}
		});
	}
	private void sendReply(int commentId, String content){
		int courseId = ((CourseDetailsActivity)getActivity()).getCourseDetails().course.courseId;
		Api.saveComment(courseId, content, commentId, EduCommonResult.class, mApiHandler, "OnApiSendComment");
	}
	
}
