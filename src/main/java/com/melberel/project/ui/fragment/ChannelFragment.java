/*
 * Shows one channel as a pull-to-refresh, paged list inside a fragment, and sends taps on its rows
 * to detail, topic, function or browser screens. The host sets it up through setChannelType,
 * setPageType or setFuncPage, and setHeaderUrl before the view is created, then calls updateData
 * to start loading. startPage picks the Api call from pageType and hasChild. The result handlers
 * all feed onApiUpdateNews, which fills the shared dataSource list that both the adapter and the
 * click handler read. The click handler subtracts the header rows (image header, search box, focus
 * banner) to map list positions onto dataSource indexes.
 */
package com.melberel.project.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.baoyz.widget.PullRefreshLayout.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.activity.ContributeActivity;
import com.melberel.project.app.activity.DetailsActivity;
import com.melberel.project.app.activity.LoginActivity;
import com.melberel.project.app.activity.MessageBoardActivity;
import com.melberel.project.app.activity.MyEduActivity;
import com.melberel.project.app.activity.NewsActivity;
import com.melberel.project.app.activity.SearchActivity;
import com.melberel.project.app.activity.SurveyActivity;
import com.melberel.project.app.activity.TeachersActivity;
import com.melberel.project.app.activity.TopicActivity;
import com.melberel.project.app.activity.TrainingActivity;
import com.melberel.project.app.bean.Column;
import com.melberel.project.app.bean.Foucus;
import com.melberel.project.app.bean.News;
import com.melberel.project.app.bean.TeacherSubject;
import com.melberel.project.app.bean.User;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.base.MyApplication;
import com.melberel.project.ui.adapter.NewsAdapter;
import com.melberel.project.utils.DensityUtil;
import com.melberel.project.utils.UserManager;
import com.melberel.project.views.ContentListViewHeaderView;
import com.melberel.project.widget.CommonDialog;
import com.melberel.project.widget.OnPageListener;
import com.melberel.project.widget.ViewPageTracker;

import java.util.ArrayList;

public class ChannelFragment extends BaseFragment {

	private NewsAdapter newsAdapter = null;
	private int channelId = 0;// 默认栏目id
	private PullRefreshLayout pullRefreshLayout = null;
	private ListView mListView;
	/**
	 * Set true when a page request starts and cleared in onApiUpdateNews; the page listener
	 * reports it to the tracker through isRequesting().
	 */
	private boolean isRequesting = true;// 设置是否在请求数据标识，默认在请求数据
	/**
	 * Zero means the first page: a response for page 0 replaces the list, and any other page
	 * appends to it.
	 */
	private int pageNo = 0;// 当前页数
	private ViewPageTracker tracker;//监听器
	/**
	 * Makes updateData load only on its first call; later calls do nothing for a channel of type
	 * 1.
	 */
	private boolean isFirst = true;// 默认第一次进入页面
	/**
	 * Shared by the adapter and the click handler, so the indexes used in onItemClick are indexes
	 * into this list.
	 */
	private ArrayList<News> dataSource=new ArrayList<News>();// 数据源

	private int pageType = 0;//区分是否多级菜单、周期菜单 默认0多级菜单 1最接近一级菜单 2功能页
	private int funcId = 0;//功能页catid
	private int width;
	private boolean hasChild = false;// 此菜单下是否含有子菜单
	/**
	 * Set when a search header or focus banner sits above the rows, so onItemClick subtracts one
	 * more from the tapped position.
	 */
	private boolean hasBanner = false;// 是否含有焦点图等顶部控件 
	private boolean isLogin = false;// 是否是登录状态
	private CommonDialog loginAlertDialog;
	private int channelType = 1;//栏目类型1频道 3 外链
	private String link = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginAlertDialog = new CommonDialog(getActivity());
		loginAlertDialog.setTitle("\u8bf7\u767b\u5f55\u540e\u67e5\u770b\uff0c\u662f\u5426\u767b\u5f55?").setCancleBtn("\u53d6\u6d88", new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginAlertDialog.dismiss();
			}
		}).setOkBtn("\u767b\u5f55", new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginAlertDialog.dismiss();
				// Request code 123 is matched in onActivityResult, which acts only when
				// LoginActivity answers with result code 1.
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), 123);
			}
		});

		if (UserManager.isLogin()) {
			isLogin = true;
		}
	}


	/**
	 * Read by onCreateView, updateData and startPage, so it has to be set before the view is
	 * created.
	 */
	public void setPageType(int type) {
		pageType = type;
	}

	public void onResume() {
		super.onResume();
		// Re-read on each resume so a login or logout made on another screen shows up here.
		if (UserManager.isLogin()) {
			isLogin = true;
		} else {
			isLogin = false;
		}
	}
	/**
	 * Switches the fragment to a function page, for which startPage fetches the functions for
	 * funcId on page 0 only.
	 */
	public void setFuncPage(int funcId) {
		pageType = 2;
		this.funcId = funcId;
	}

	// 设置头部图片url
	private String headerUrl;

	public void setHeaderUrl(String url) {
		headerUrl = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView =inflater.inflate( R.layout.listview_screen, null);
		pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		pullRefreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
		pullRefreshLayout.setOnRefreshListener(onRefreshListener);

		mListView = (ListView) rootView.findViewById(R.id.listview);
		newsAdapter = new NewsAdapter(getActivity());
		mListView.setAdapter(newsAdapter);

		// The tracker watches list scrolling and calls onPageListener.onPageStart with the next
		// page number.
		tracker = new ViewPageTracker(onPageListener);
		mListView.setOnScrollListener(tracker);
		// headerUrl is read only here, so setting it after the view exists adds no header.
		if (!TextUtils.isEmpty(headerUrl)) {
			addHeaderView();
		}
		// Search channels on a pageType 0 page get a search box header instead of the focus
		// banner, because updateData skips the banner request for them; either way hasBanner
		// accounts for one header row.
		if (isSearchChannel() && pageType ==0) {
			hasBanner = true;
			View view = LayoutInflater.from(MyApplication.sContext).inflate(R.layout.search_header, null);
			mListView.addHeaderView(view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(getActivity(), SearchActivity.class);
					 intent.putExtra("searchType", 1);
					 intent.putExtra("channelId", channelId);
					 startActivity(intent);
				}
			});			
		}
		newsAdapter.notifyDataSetChanged();
		return rootView;
	}

	//添加头部
	public void addHeaderView() {
		// The header is a 60 dp tall ImageView; its picture arrives later through MyTarget as a
		// background, so it fills the whole row.
		ImageView headerView = new ImageView(getActivity());
		mListView.addHeaderView(headerView);
		headerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
						getContext(), 60)));
		headerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the image header closes the host activity.
				getActivity().finish();
			}
		});
		com.bumptech.glide.request.target.Target<GlideDrawable> target = new MyTarget(
				headerView);
		Glide.with(getContext()).load(headerUrl).into(target);
	}


	@Override
	public void updateData() {//首次进入界面加载数据
		if (channelType == 1) {
			if (isFirst) {
				// The message's what value is pageNo, but myHandler ignores it; the 200 ms delay
				// only postpones startPage.
				myHandler.sendEmptyMessageDelayed(pageNo, 200);
				// The banner is requested only for pageType 0 channels that are not search
				// channels, which are the cases where onCreateView adds no search header.
				if (pageType == 0 && !isSearchChannel()) {
					Api.getFoucusList(channelId, 0, Foucus.class,
							this.mApiHandler, "onApiUpdateFoucus");
				}
				isFirst = false;
			}
		} else if (channelType == 3) {// 外链数据
			// Type 3 channels have no list: the link is opened by whatever app handles ACTION_VIEW
			// for that Uri.
			Uri uri = Uri.parse(link);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}

	}
	private OnRefreshListener onRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Resetting to page 0 makes the next onApiUpdateNews replace dataSource rather than
			// append to it, and setPageEnd(false) lets scrolling fetch more pages again after an
			// earlier last page.
			pageNo = 0;
			tracker.setPageEnd(false);// 重置加载状态
			tracker.setmPage(0);
			startPage();
		}
	};

	//翻页监听
	private OnPageListener onPageListener = new OnPageListener() {
		@Override
		public void onScrollY(float f) {
		}

		@Override
		public void onPageStart(int page) {
			// pageNo is set before startPage because startPage reads it to choose the page to
			// fetch.
			pageNo = page;
			startPage();
			isRequesting = true;
		}

		public boolean isRequesting() {
			return isRequesting;
		}

		@Override
		public void onChildVisible(int position) {
		}

	};

	private boolean isSearchChannel(){
		// A linear scan of these five fixed ids; returns true when channelId equals any of them.
		int[] searchId= {244,245,189,242,243};
		boolean find = false;
		for (int i = 0; i < searchId.length; i++) {
			if (channelId == searchId[i]) {
				find = true;
			}
		}
		return find;
	}
	
	
	//发送handler更新界面
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			startPage();
		}
	};

	public void setChannelType(int chanId,boolean hasChildNode,int chanType,String chanLink) {//设置当前栏目id
		channelType = chanType;
		link = chanLink;
		channelId = chanId;
		hasChild = hasChildNode;
	}
	
	private void  startPage() {

		// With hasChild set, the list shows sub-menus instead of news, fetched without a page
		// number; each request's last argument names the method below that takes its result.
		if (pageType == 0) {//有多级菜单的普通栏目
			if (hasChild) {
				Api.getNewsMenus(channelId, Column.class, this.mApiHandler, "onApiUpdateColumns");
			}else {
				Api.getNewsList( channelId, pageNo, News.class,this.mApiHandler, "onApiUpdateNews");
				
			}
		} else if (pageType == 1) {//周期栏目
			Api.getTopicList(channelId, pageNo, News.class,
					this.mApiHandler, "onApiUpdateNews");
		} else if (pageType == 2 && pageNo == 0) {//功能页
			Api.getFunctions(funcId, News.class,
					this.mApiHandler, "onApiFunctionUpdate");
		}
	}

	//更新新闻列表
	public void onApiUpdateNews(Message msg) {
		// arg1 == 1 marks success; on failure the list stays as it was.
		if (msg.arg1 == 1) {// 成功
			ArrayList<News> rs = (ArrayList<News>) msg.obj;
			if (pageNo == 0) {//第一页
				dataSource.clear();
				dataSource.addAll(rs);
				// A fresh adapter is built for each first page and the item listener is attached
				// here, so taps are handled only after a first successful load.
				newsAdapter = new NewsAdapter(getActivity());
				newsAdapter.setDataSource(dataSource);
				mListView.setAdapter(newsAdapter);
				mListView.setOnItemClickListener(onItemClickListener);
				newsAdapter.notifyDataSetChanged();
			} else {//分页新闻数据
				// An empty later page ends paging: a short toast is shown and the tracker is told
				// there are no more pages.
				if (rs.size() < 1) {//最后页
					Toast.makeText(getActivity(), "\u52a0\u8f7d\u5b8c\u6bd5", Toast.LENGTH_SHORT).show();
					tracker.setPageEnd(true);
				} else {
					dataSource.addAll(rs);
					newsAdapter.notifyDataSetChanged();
				}
			}
			newsAdapter.notifyDataSetChanged();
			mListView.requestFocus();
		}
		// Cleared for a failed response too, so the spinner stops and paging can ask again.
		isRequesting = false;
		pullRefreshLayout.setRefreshing(false);//刷新完毕
	}

	public void onApiUpdateFoucus(Message msg) {//更新焦点图
		if (msg.arg1 == 1) {
			Foucus foucus = (Foucus) msg.obj;
			// Only a response whose message is "success" becomes a banner header; hasBanner is set
			// at the same time so that item positions shift by one.
			if ("success".equals(foucus.message)) {
				ContentListViewHeaderView v = new ContentListViewHeaderView(getContext(),
						foucus.body);	
				mListView.addHeaderView(v);
				hasBanner = true;
			}
		}
	}
	/**
	 * Glide target that sets the loaded image as the view's background rather than as an image
	 * source.
	 */
	public class MyTarget extends SimpleTarget<GlideDrawable> {
		View targetView;

		public MyTarget(View view) {
			this.targetView = view;
		}

		@Override
		public void onResourceReady(GlideDrawable resource,
				GlideAnimation<? super GlideDrawable> glideAnimation) {
			Drawable d = resource.getCurrent();
			// setBackground exists from API level 16; older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				targetView.setBackground(d);
			} else {
				targetView.setBackgroundDrawable(d);
			}
		}
	}

	// 将子栏目转为列表数据
	public void onApiUpdateColumns(Message msg) {
		if (msg.arg1 == 1) {
			Message temp = new Message();
			// A local list that shadows the dataSource field; it is handed to onApiUpdateNews,
			// which copies it into the field.
			ArrayList<News> dataSource = new ArrayList<News>();
			// For any page other than 0 the list stays empty, which onApiUpdateNews treats as the
			// last page, so paging ends.
			if (pageNo == 0) {
				ArrayList<Column> columnData = (ArrayList<Column>) msg.obj;
				for (int i = 0; i < columnData.size(); i++) {
					News n = new News();
					n.title = columnData.get(i).name;
					n.channelId = columnData.get(i).id;
					n.link = columnData.get(i).link;
					// Every sub-menu row gets style 5 and a black title; its channelId and link
					// drive the click handling in onItemClick.
					n.style = 5;
					n.titleColor = Color.BLACK;
					dataSource.add(n);
				}
			}
			temp.arg1 = 1;
			temp.obj = dataSource;
			onApiUpdateNews(temp);
		}
	}
	
	// 更新功能列表
	public void onApiFunctionUpdate(Message msg) {
		if (msg.arg1 == 1) {
			Message temp = new Message();
			ArrayList<News> rs = (ArrayList<News>) msg.obj;
			// Every function row gets style 4 and titleflag 1; funcId 1 and 3 take the title from
			// name and all others from channelName, and funcId 0 sets titleflag back to 0.
			for (int i = 0; i < rs.size(); i++) {
				rs.get(i).style = 4;// 设置为功能列表模板
				rs.get(i).titleflag = 1;
				if (funcId == 3 || funcId == 1) {
					rs.get(i).title = rs.get(i).name;
				} else {
					rs.get(i).title = rs.get(i).channelName;
				}
				if (funcId == 0) {
					rs.get(i).titleflag = 0;
				}
			}
			temp.arg1 = 1;
			temp.obj = rs;
			onApiUpdateNews(temp);
		}
	}

	public void onApiNewsMenu(Message msg) {
		if (msg.arg1 == 1) {
			ArrayList<Column> rs = (ArrayList<Column>) msg.obj;
			Intent intent = new Intent(getActivity(), NewsActivity.class);
			intent.putExtra("columns", rs);
			// clickChannelName is set when position 1 of a funcId 0 page is tapped.
			intent.putExtra("channelName", clickChannelName);
			startActivity(intent);
		}
	}
	String clickChannelName = "";
	/**
	 * Opens the teacher screen with the subject list returned after a position 2 tap on a funcId 0
	 * page.
	 */
	public void OnTeacherSubject(Message msg) {
		if (msg.arg1 == 1) {
			ArrayList<TeacherSubject> rs = (ArrayList<TeacherSubject>) msg.obj;
			Intent intent = new Intent(getActivity(), TeachersActivity.class);
			intent.putExtra("channelName", "\u9ad8\u539f\u5148\u950b\u5e08\u8d44\u5e93");
			intent.putExtra("columns", rs);
			startActivity(intent);
		}
	}
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// pageType 0 and 1 are list pages; pageType 2 is a function page and uses raw
			// positions.
			if (pageType < 2) {
				// Example: with an image header and a banner, tapping list row 3 reads dataSource
				// index 1.
				if (!TextUtils.isEmpty(headerUrl)) {
					position -= 1;
				}
				// The search header and the focus banner each add one more header view, so one
				// more is subtracted here before any branch reads the item.
				if (hasBanner) {// 当有焦点图时，减一
					position -= 1;
				}
					// A row that has a link opens it in a viewer and returns before the hasChild
					// check.
					if (!TextUtils.isEmpty(dataSource.get(position).link)) {//直接跳转链接
						Uri uri = Uri.parse(dataSource.get(position).link);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						return;
					}

				// Without child menus, a row opens its detail screen by news id.
				if (!hasChild) {// 不是目录，只是显示两级列表
					int clickIndex = position;// 记录点击的位置，默认就是index
					Intent intent = new Intent(getActivity(), DetailsActivity.class);
					intent.putExtra("newsid", (dataSource.get(clickIndex).id));
					startActivity(intent);
				} else {
					if (!TextUtils.isEmpty(dataSource.get(position).link)) {
						Uri uri = Uri.parse(dataSource.get(position).link);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								TopicActivity.class);
						intent.putExtra("topicId", dataSource.get(position).channelId);
						intent.putExtra("topicName",  dataSource.get(position).title);
						intent.putExtra("headerUrl", "");
						intent.putExtra("pageType", 0);
						getActivity().startActivity(intent);
					}

				}
			} else {// 功能
				// funcId 1 and 3 open a topic by the row's id, except position 3 of funcId 1,
				// which opens a fixed web page.
				if (funcId == 1 || funcId == 3) {
					if (funcId == 1 && position == 3) {// 外链
						Uri uri = Uri.parse("http://portal.example/djdt/index.jhtml");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						return;
					}
					Intent intent = new Intent(getActivity(), TopicActivity.class);
					intent.putExtra("topicId", dataSource.get(position).id);
					intent.putExtra("topicName", dataSource.get(position).title);
					intent.putExtra("headerUrl", "");
					intent.putExtra("pageType", 0);
					getActivity().startActivity(intent);
				} else if (funcId == 2) {
					// funcId 2 picks the screen by the row's channelLogogram string; a value that
					// matches none of the three does nothing.
					if ("wjdc".equals(dataSource.get(position).channelLogogram)) {
						Intent intent = new Intent(getActivity(), SurveyActivity.class);
						startActivity(intent);
					} else if ("lyb".equals(dataSource.get(position).channelLogogram)) {
						Intent intent = new Intent(getActivity(), MessageBoardActivity.class);
						startActivity(intent);
					} else if ("zxtg".equals(dataSource.get(position).channelLogogram)) {
						Intent intent = new Intent(getActivity(), ContributeActivity.class);
						startActivity(intent);
					}
				} else if (funcId == 0) {
					// funcId 0 picks the screen by position; positions 1 and 2 first request data
					// and open their screen from the result handlers.
					if (position == 0) {
						startActivity(new Intent(getActivity(), MyEduActivity.class));
					} else if (position == 2) {//教师简介
						Api.getTeachersSubject(TeacherSubject.class, mApiHandler,
								"OnTeacherSubject");
					} else if (position == 3) {
						Intent intent = new Intent(getActivity(), TrainingActivity.class);
						startActivity(intent);
					} else if (position == 1) {
						Api.getNewsMenus(263, Column.class, mApiHandler, "onApiNewsMenu");
						// Stored for onApiNewsMenu, which passes it on as the channel name of the
						// news screen.
						clickChannelName = dataSource.get(position).title;
					}
				}

			}

		}

	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a login that returns result code 1, the fragment sets isLogin and requests the
		// user's info.
		if (requestCode == 123 && resultCode == 1) {
			Toast.makeText(getContext(), "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
			isLogin = true;
			Api.getUserInfo(User.class, mApiHandler, "onApiUserInfo2");
		}
	}
}
