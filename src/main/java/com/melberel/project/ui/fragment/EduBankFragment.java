/*
 * Hosts two tabbed question lists, the general one (QuestionFragment) and the user's own
 * (MyQuestionFragment), swapping them in R.id.fragment_space2 through the activity's fragment
 * manager. Taps set listType, recolour the tabs and call replaceFragment. The second tab first
 * needs a login: without one, a dialog offers LoginActivity, and a successful result clicks that
 * tab again. No child is shown until the first updateData call; after that, tab taps switch
 * children directly.
 */
package com.melberel.project.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.app.activity.LoginActivity;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.utils.UserManager;
import com.melberel.project.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class EduBankFragment extends BaseFragment {

	private QuestionFragment questionFragment = null;
	private MyQuestionFragment myQuestionFragment = null;
	/**
	 * Child currently shown. replaceFragment hides it when another child is shown and does nothing
	 * when the same one is picked.
	 */
	private Fragment lastFrg = null;

	private int listType = 0;
	private ArrayList<TextView> mMenu = new ArrayList<TextView>();
	/**
	 * True until the first updateData; while it is true, initListType only recolours the tabs.
	 */
	private boolean isFrist = true;
	/**
	 * Only ever set to true in this class, so once a login is seen, the second tab opens without
	 * asking again.
	 */
	private boolean isLogin;
	private CommonDialog loginAlertDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View layoutRoot = layoutInflater.inflate(R.layout.fragment_edu_bank, null);
		mMenu.add((TextView) layoutRoot.findViewById(R.id.edu_course_foucus));
		mMenu.add((TextView) layoutRoot.findViewById(R.id.edu_course_lastest));
		mMenu.get(0).setOnClickListener(menuOnClickListener);
		mMenu.get(1).setOnClickListener(menuOnClickListener);
		initListType();
		loginAlertDialog = new CommonDialog(getContext());
		loginAlertDialog.setTitle("请登录后查看，是否登录?")
				.setCancleBtn("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loginAlertDialog.dismiss();
					}
				}).setOkBtn("登录", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loginAlertDialog.dismiss();
						
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						// Request code 123 is matched in onActivityResult.
						startActivityForResult(intent, 123);
						
					}
				});
		return layoutRoot;
	}

	@Override
	public void updateData() {
		if (isFrist) {
			replaceFragment(listType);
			isFrist = false;
		}
	}

	private void initListType() {
		for (int i = 0; i < mMenu.size(); i++) {
			// The selected tab is red and the other is grey.
			if (listType == i) {
				mMenu.get(i).setTextColor(Color.RED);
			} else {
				mMenu.get(i).setTextColor(Color.parseColor("#ACA9A9"));
			}
		}
		if (!isFrist) {
			replaceFragment(listType);
		}
	}

	private void replaceFragment(int listType) {
		Fragment frg = getFragment(listType);
		// A tap on the tab already shown does nothing, as in MainActivity; showing and hiding the
		// same fragment would blank the page.
		if (frg == lastFrg) {
			return;
		}
		List<Fragment> fragments = getActivity().getSupportFragmentManager()
				.getFragments();

		FragmentTransaction beginTransaction = null;
		boolean add = false;
		// A child not yet in the activity's fragment manager is added first. The add flag records
		// this, so onResume is called by hand only on a child that was already there.
		if (fragments == null || !fragments.contains(frg)) {
			add = true;
			beginTransaction = getActivity().getSupportFragmentManager()
					.beginTransaction().add(R.id.fragment_space2, frg);
			beginTransaction.commit();
		}
		if (lastFrg != null) {
			// The lifecycle callbacks are called directly because show and hide alone do not pause
			// or resume a fragment.
			lastFrg.onPause();
			getActivity().getSupportFragmentManager().beginTransaction()
					.show(frg).hide(lastFrg).commit();
			if (!add) {
				frg.onResume();
			}
		}
		lastFrg = frg;
		
		// 开启myquestionfragment页面后，刷新其数据
		if(frg.equals(myQuestionFragment)){
			myQuestionFragment.updateData();
		}
	}

	private Fragment getFragment(int listType) {
		// Children are created lazily and kept, so each list keeps its state across tab switches;
		// any other type returns null.
		if (listType == 0) {
			if (questionFragment == null) {
				questionFragment = new QuestionFragment();
			}
			return questionFragment;
		} else if (listType == 1) {
			if(myQuestionFragment == null){
				myQuestionFragment = new MyQuestionFragment();
			}
			return myQuestionFragment;
		}
		return null;
	}

	private View.OnClickListener menuOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(UserManager.isLogin()){
				isLogin = true;
			}
			
			switch (v.getId()) {

			case R.id.edu_course_foucus:
				listType = 0;
				break;

			case R.id.edu_course_lastest:// 我的问答
				listType = 1;
				break;
			}
			
			// Without a login, the dialog is shown and the switch stops here. listType has already
			// been set, but the tabs and children are left as they were.
			if(listType == 1 && !isLogin){
				loginAlertDialog.show();
				return;
			}
			
			initListType();
		}

	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 is taken as a successful login. performClick reruns menuOnClickListener
		// for the second tab, which now passes the login check.
		if(requestCode == 123 && resultCode == 1){
			Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
			isLogin = true;
			mMenu.get(1).performClick();
		}
		
	}
}
