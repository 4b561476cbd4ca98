/*
 * Search screen that shows saved search terms in a two-column grid and, once a term is submitted,
 * loads pages of results from Api.search into a pull-to-refresh list. Submitting by the button or
 * by tapping a history cell saves the term to shared preferences, empties the result list and asks
 * for page 0. After that, ViewPageTracker asks for later pages as the list scrolls, and the
 * isRequesting flag holds it back while a request is pending. Api.search is told to deliver
 * replies to onApiSearchList by name; that method appends the rows, or on an empty page marks the
 * end and, for page 0, replaces the list with the no-result text.
 */
package com.melberel.project.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.News;
import com.melberel.project.base.BaseActivity;
import com.melberel.project.ui.adapter.NewsAdapter;
import com.melberel.project.utils.SharedPrefUtils;
import com.melberel.project.widget.OnPageListener;
import com.melberel.project.widget.ViewPageTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditText;
    private GridView mGridView;
    private ListView mListView;
    /**
     * Page of the last request; stopLoad checks it to tell an empty first page apart from the end
     * of later pages.
     */
    private int pageNo = 0;
    private String searchword;
    private SimpleAdapter simpleAdapter;
    /**
     * Rows behind simpleAdapter, each a map with the single key "name", which is bound to
     * R.id.name in history_item.
     */
    private List<Map<String, Object>> listems;
    /**
     * Results gathered across pages; messageAdapter reads this same list through setDataSource, so
     * addAll plus notifyDataSetChanged shows new rows. It is cleared before every new search so
     * results of different queries never mix.
     */
    private ArrayList<News> favlist = new ArrayList<>();
    private NewsAdapter messageAdapter = null;
    private PullRefreshLayout pullRefreshLayout = null;
    /**
     * Starts true, so the tracker cannot start a page load until the first response clears it;
     * onPageStart sets it and onApiSearchList resets it.
     */
    private boolean isRequesting = true;
    private TextView noResultView = null;
    private ImageView delHistoryImageView; //删除历史记录

    private TextView searchBtn;

    /**
     * The default of 1 never takes effect: onCreate overwrites it with the intent extra, which
     * falls back to 0.
     */
    private int searchType = 1;
    private int channelId = -1;
    private LinearLayout historyContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        // Both values go unchanged into every Api.search call; without the extras the search runs
        // with type 0 and channel -1.
        this.searchType = getIntent().getIntExtra("searchType",0);
        this.channelId = getIntent().getIntExtra("channelId",-1);

        mGridView = (GridView) findViewById(R.id.history_gridview);
        searchBtn = (TextView) findViewById(R.id.search_cancle);
        mEditText = (EditText) findViewById(R.id.search_edittext);
        noResultView = (TextView) findViewById(R.id.search_result);
        mEditText.clearFocus();
        delHistoryImageView = (ImageView) findViewById(R.id.del_history);
        delHistoryImageView.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        listems = new ArrayList<Map<String, Object>>();
        simpleAdapter = new SimpleAdapter(this, listems,
                R.layout.history_item, new String[]{"name"},
                new int[]{R.id.name});
        mGridView.setNumColumns(2);
        mGridView.setAdapter(simpleAdapter);

        mGridView.setOnItemClickListener(onHistoryItemListener);
        // Fills the grid from the stored history as soon as the adapter is attached.
        updateHistory();
        historyContainer = (LinearLayout)findViewById(R.id.history_container);

        mListView = (ListView) findViewById(R.id.listview);

        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setRefreshStyle(2);
        pullRefreshLayout.setOnRefreshListener(onRefreshListener);

        // The tracker is the list's scroll listener and calls onPageListener.onPageStart with the
        // next page number; resetPage rewinds it to page 0.
        tracker = new ViewPageTracker(onPageListener);
        mListView.setOnScrollListener(tracker);
        mListView.setOnItemClickListener(onItemClickListener);


        messageAdapter = new NewsAdapter(this);
        messageAdapter.setDataSource(favlist);
        mListView.setAdapter(messageAdapter);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }

    /**
     * Removes spaces and ignores a blank result. A new term goes to the front, and a term already
     * present is not stored again, so it keeps its old place. Saving through toArrayList keeps
     * only the four newest: a stored "a,b,c,d" plus a search for "e" reads back as e,a,b,c.
     */
    private void addHistory(String s) {
        String s2 = s.replace(" ", "").replace(" ", "");
        if (TextUtils.isEmpty(s2)) return;
        ArrayList<String> arraylist=convertArrayList(SharedPrefUtils.getString("search",""));
        if(!arraylist.contains(s2)) {
            arraylist.add(0,s2);
            SharedPrefUtils.setString("search", toArrayList(arraylist));
        }
    }

    // Joins at most the first 4 history entries with commas
    private String toArrayList(ArrayList<String> arraylist) {
        StringBuilder ss = new StringBuilder();
        int size = arraylist.size() > 4 ? 4 : arraylist.size();
        for(int i = 0; i < size; i++) {
            ss.append(arraylist.get(i));
            if(i != arraylist.size() - 1) {
                ss.append(",");
            }
        }
        return ss.toString();
    }

    /**
     * Pads a count of 1 or 3 with an empty entry so the two-column grid fills its last row; 3
     * words become 4 cells. Tapping the empty cell does nothing because of the check at the tap
     * handler.
     */
    private ArrayList<String> getSearchWords() {
        ArrayList<String> words= convertArrayList(SharedPrefUtils.getString("search", ""));

       if (words.size()==1||words.size()==3) {
            words.add("");
        }
        return words;
    }
    /**
     * A missing or empty preference gives an empty list; otherwise the string is split on commas,
     * and String.split drops trailing empty pieces.
     */
    private ArrayList<String > convertArrayList(String searchhistory){
        ArrayList<String > words= new ArrayList<>();
        if(!TextUtils.isEmpty(searchhistory)){
            String[] array=searchhistory.split(",");
            for(int i=0;i<array.length;i++){
                words.add(array[i]);
            }
        }
        return words;
    }
    /**
     * 删除历史记录
     */
    private void delHistory() {
        // With the key gone, getString returns the "" default, so updateHistory shows an empty
        // grid.
        SharedPrefUtils.removeKey("search");
        updateHistory();
    }
    /**
     * Refills listems in place because simpleAdapter holds a reference to this same list.
     */
    private void updateHistory() {
        ArrayList<String> strings = getSearchWords();
        listems.clear();
        for (int i = 0; i < strings.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", strings.get(i));
            listems.add(map);
        }
        simpleAdapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        // Order matters: the list is emptied before the request so old rows are not kept,
        // updateDataImpl reads the query from the edit text, and resetPage shows the list again in
        // case an earlier empty search hid it.
        if(v.equals(searchBtn)){
            addHistory(mEditText.getText().toString());
            favlist.clear();
            updateDataImpl(0);
            resetPage();
            historyContainer.setVisibility(View.GONE);
        }else if(v.equals(delHistoryImageView)){
            delHistory();
        }
    }
    private AdapterView.OnItemClickListener onHistoryItemListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The term is written into the edit text before updateDataImpl, because that method
            // reads the query from the field rather than taking it as an argument.
            String s=(String)listems.get(position).get("name");
            if (!TextUtils.isEmpty(s)){
                addHistory(s);
                mEditText.setText(s);
                favlist.clear();
                updateDataImpl(0);
                resetPage();
                historyContainer.setVisibility(View.GONE);
            }
        }
    };
    private PullRefreshLayout.OnRefreshListener onRefreshListener=new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reloads page 0 of whatever text is currently in the field, with the tracker and
            // result views reset.
            pageNo = 0;
            favlist.clear();
            resetPage();
            updateDataImpl(pageNo);
        }
    };
    /**
     * Records the page so that stopLoad can tell whether page 0 came back empty; the reply goes to
     * mApiHandler and is routed to the method named "onApiSearchList".
     */
    public void updateDataImpl(int page) {
        pageNo = page;
        searchword=mEditText.getText().toString();

        Api.search(this.searchType, this.channelId,searchword,page,News.class,mApiHandler,"onApiSearchList");
    }
    /**
     * Stops further paging. Only an empty page 0 hides the list and shows the no-result text; an
     * empty later page keeps the rows already shown.
     */
    private void stopLoad() {
        tracker.setPageEnd(true);
        if (pageNo == 0) {
            pullRefreshLayout.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
        }
    }

    private void resetPage() {
        tracker.setmPage(0);
        tracker.setPageEnd(false);
        pullRefreshLayout.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
    }

    public void onApiSearchList(Message msg) {
        // arg1 == 1 marks a successful reply. Any other value adds no rows, but the refresh
        // spinner still stops and isRequesting is still cleared, so scrolling can trigger the
        // request again.
        if (msg.arg1 == 1) {
            @SuppressWarnings("unchecked")
            ArrayList<News> mlist = (ArrayList<News>) msg.obj;
            if (mlist.size() > 0) {
                favlist.addAll(mlist);
                messageAdapter.notifyDataSetChanged();
            } else {
                stopLoad();
            }
        }
        pullRefreshLayout.setRefreshing(false);
        isRequesting = false;
    }
    private ViewPageTracker tracker;
    private OnPageListener onPageListener=new OnPageListener() {
        @Override
        public boolean isRequesting() {
            return isRequesting;
        }

        @Override
        public void onPageStart(int page) {
            // Ignores page requests while one is pending; the flag is set after the call and
            // cleared in onApiSearchList.
            if(isRequesting){
                return;
            }
            updateDataImpl(page);
            isRequesting=true;
        }

        @Override
        public void onScrollY(float scrollY) {

        }

        @Override
        public void onChildVisible(int position) {

        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent i = new Intent(SearchActivity.this, DetailsActivity.class);
            // position indexes favlist directly because the adapter shows exactly that list.
            i.putExtra("newsid", favlist.get(position).id);
            startActivity(i);
        }
    };

    private View.OnClickListener onCategoryClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag=(int)v.getTag();
        }
    };

}
