/*
 * Shows one type of survey in a single ListView that switches between three screens: the paged
 * survey list, a survey's items open for voting, and the same items with results. Opening a survey
 * swaps in a SurveyDetailsAdapter over a flat list of question rows and item rows. It also adds a
 * title header and a footer button, and sends taps to choose. The chosen set drives both the marks
 * the details adapter draws and the vote request. showList tears the details screen down and
 * reloads the list from page 0.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.CommonStatus;
import com.melberel.project.app.bean.Survey;
import com.melberel.project.app.bean.SurveyDetails;
import com.melberel.project.app.bean.VoteItem;
import com.melberel.project.base.BaseFragment;
import com.melberel.project.ui.adapter.SurveyAdapter;
import com.melberel.project.ui.adapter.SurveyDetailsAdapter;
import com.melberel.project.widget.OnPageListener;
import com.melberel.project.widget.ViewPageTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * One tab of surveys. A survey opens in place with its questions and vote items; its result link
 * shows each item's votes and percentage. The items this user chose stay marked.
 */
public class SurveyFragment extends BaseFragment {
    /**
     * Sent with every list request, so setType must be called before the first load or 0 is sent.
     */
    private int type;
    /**
     * Survey pages count from 0, so page 0 is the one the reply handler replaces rather than
     * appends.
     */
    private int pageNo = 0;
    private boolean isFirst = true;
    /**
     * True before the first reply, so the tracker's isRequesting() reports busy from the start.
     */
    private boolean isRequesting = true;
    private PullRefreshLayout pullRefreshLayout;
    private ListView mListView;
    private TextView headerView;
    /**
     * Header and footer are made once and reused, and are attached only while a survey's details
     * are shown.
     */
    private Button footerView;
    private ViewPageTracker tracker;
    private ArrayList<Survey> dataSource = new ArrayList<>();
    private SurveyAdapter surveyAdapter;
    private SurveyDetailsAdapter detailsAdapter;
    /**
     * The flat rows of the open survey, rebuilt by showDetails and indexed by position in choose
     * and commitVote.
     */
    private ArrayList<VoteItem> voteItems = new ArrayList<>();
    private SurveyDetails details;
    /**
     * Ids of the VoteItems the user picked; neither showList nor showDetails clears it, so picks
     * last for the fragment's life across surveys.
     */
    private Set<Integer> chosen = new HashSet<>();
    /** True while a survey's items are open for a vote, false in the list and in results. */
    private boolean voting = false;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listview_screen, null);
        pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always leaves any open survey and reloads the list from page
                // 0.
                showList();
            }
        });
        mListView = (ListView) rootView.findViewById(R.id.listview);
        headerView = new TextView(getActivity());
        headerView.setPadding(20, 20, 20, 20);
        footerView = new Button(getActivity());
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer submits while voting and returns to the list on the results screen.
                if (voting) {
                    commitVote();
                } else {
                    showList();
                }
            }
        });
        surveyAdapter = new SurveyAdapter(getActivity());
        surveyAdapter.setDataSource(dataSource);
        surveyAdapter.setResultListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result link's tag must hold its row position in dataSource as an Integer;
                // the reply opens the results screen through onApiSurveyResult.
                Api.getSurveyDetails(dataSource.get((int) v.getTag()).id, SurveyDetails.class, mApiHandler, "onApiSurveyResult");
            }
        });
        tracker = new ViewPageTracker(onPageListener);
        mListView.setOnScrollListener(tracker);
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setAdapter(surveyAdapter);
        return rootView;
    }

    @Override
    public void updateData() {
        // The host asks before the view exists, so the first page waits a moment.
        if (isFirst) {
            isFirst = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPage(0);
                }
            }, 200);
        }
    }

    private void startPage(int page) {
        pageNo = page;
        isRequesting = true;
        Api.getSurveyList(type, pageNo, Survey.class, mApiHandler, "onApiSurveyList");
    }

    private OnPageListener onPageListener = new OnPageListener() {
        @Override
        public void onScrollY(float scrollY) {
        }

        @Override
        public void onPageStart(int page) {
            startPage(page);
        }

        @Override
        public boolean isRequesting() {
            // Reports busy while a survey's details are open, so scrolling through vote items
            // doesn't pull more survey pages.
            return isRequesting || detailsAdapter != null;
        }

        @Override
        public void onChildVisible(int firstVisibleItem) {
        }
    };

    private void showList() {
        // Dropping detailsAdapter first puts item taps and the tracker back in list mode; header
        // and footer come off before the list adapter returns.
        detailsAdapter = null;
        voting = false;
        mListView.removeHeaderView(headerView);
        mListView.removeFooterView(footerView);
        mListView.setAdapter(surveyAdapter);
        tracker.setPageEnd(false);
        tracker.setmPage(0);
        startPage(0);
    }

    public void onApiSurveyList(Message msg) {
        if (msg.arg1 == 1) {
            ArrayList<Survey> rs = (ArrayList<Survey>) msg.obj;
            // Page 0 replaces the list. A later page with no rows shows a done toast and sets the
            // tracker's end, and any other later page is appended. The busy flag and the spinner
            // are cleared whatever the reply.
            if (pageNo == 0) {
                dataSource.clear();
            } else if (rs.size() < 1) {
                Toast.makeText(getActivity(), "加载完毕", Toast.LENGTH_SHORT).show();
                tracker.setPageEnd(true);
            }
            dataSource.addAll(rs);
            surveyAdapter.notifyDataSetChanged();
        }
        isRequesting = false;
        pullRefreshLayout.setRefreshing(false);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // No details adapter means the list is showing, so the position indexes dataSource
            // directly with no header in the way.
            if (detailsAdapter == null) {
                Survey survey = dataSource.get(position);
                if (survey.disabled) {
                    Toast.makeText(getActivity(), "该调查已结束", Toast.LENGTH_SHORT).show();
                } else {
                    Api.getSurveyDetails(survey.id, SurveyDetails.class, mApiHandler, "onApiSurveyDetails");
                }
            } else if (voting) {
                // The header takes position 0, so a tap on the first item row, position 1, maps to
                // voteItems index 0; taps on the results screen do nothing.
                choose(position - mListView.getHeaderViewsCount());
            }
        }
    };

    public void onApiSurveyDetails(Message msg) {
        // Screen type 0 with the submit label is the voting screen; onApiSurveyResult uses type 1
        // with the back label for results.
        showDetails(msg, 0, "提交");
    }

    public void onApiSurveyResult(Message msg) {
        showDetails(msg, 1, "返回");
    }

    /**
     * The questions and their items in one list: each question's row (type 1) before its items.
     */
    private void showDetails(Message msg, int screenType, String footer) {
        // A failed reply leaves the current screen as it is.
        if (msg.arg1 != 1) {
            return;
        }
        details = (SurveyDetails) msg.obj;
        voteItems.clear();
        for (SurveyDetails.SubOptions sub : details.subtopics) {
            VoteItem question = new VoteItem();
            // Each subtopic becomes a heading row of type 1 with id -sub.id, followed by its
            // items, each tagged with the subtopic id and select type. Subtopic 7 with items 31
            // and 32 gives rows -7, 31 and 32, and both items get itemId 7.
            question.id = -sub.id;
            question.type = 1;
            question.title = sub.title;
            voteItems.add(question);
            for (VoteItem item : sub.voteItems) {
                item.itemId = sub.id;
                item.selectType = sub.type;
                voteItems.add(item);
            }
        }
        detailsAdapter = new SurveyDetailsAdapter(getActivity());
        detailsAdapter.setDataSource(voteItems);
        // The adapter asks this for each row, so items in chosen are drawn as picked.
        detailsAdapter.setJudeListener(new SurveyDetailsAdapter.JudeListener() {
            @Override
            public boolean isTarget(int id) {
                return chosen.contains(id);
            }
        });
        detailsAdapter.setScreenType(screenType);
        voting = screenType == 0;
        headerView.setText(details.title + "\n" + (details.description == null ? "" : details.description));
        footerView.setText(footer);
        // The adapter is cleared first so addHeaderView also works on platform versions that
        // refuse it once an adapter is set; removing before adding keeps a second survey from
        // getting a second header or footer.
        mListView.setAdapter(null);
        mListView.removeHeaderView(headerView);
        mListView.removeFooterView(footerView);
        // Added as not selectable, so taps on the header and footer aren't handled as item taps.
        mListView.addHeaderView(headerView, null, false);
        mListView.addFooterView(footerView, null, false);
        mListView.setAdapter(detailsAdapter);
    }

    /**
     * A single-choice question keeps one item; a multiple-choice one toggles each.
     */
    private void choose(int position) {
        VoteItem item = voteItems.get(position);
        // Heading rows can't be picked.
        if (item.type == 1) {
            return;
        }
        // Tapping a picked item unpicks it, for either kind of question.
        if (chosen.contains(item.id)) {
            chosen.remove(item.id);
        } else {
            // selectType 1 clears every item of the same subtopic before adding: with 31 picked,
            // tapping 32 in subtopic 7 leaves only 32.
            if (item.selectType == 1) {
                for (VoteItem other : voteItems) {
                    if (other.itemId == item.itemId) {
                        chosen.remove(other.id);
                    }
                }
            }
            chosen.add(item.id);
        }
        detailsAdapter.notifyDataSetChanged();
    }

    private void commitVote() {
        // Only ids of this survey's item rows are sent, in list order, which filters out picks
        // kept from other surveys; picks 31 and 45 go as "31,45".
        ArrayList<String> ids = new ArrayList<>();
        for (VoteItem item : voteItems) {
            if (item.type != 1 && chosen.contains(item.id)) {
                ids.add("" + item.id);
            }
        }
        if (ids.isEmpty()) {
            Toast.makeText(getActivity(), "请选择投票项", Toast.LENGTH_SHORT).show();
            return;
        }
        Api.vote(details.id, TextUtils.join(",", ids), CommonStatus.class, mApiHandler, "onApiVote");
    }

    public void onApiVote(Message msg) {
        if (msg.arg1 == 1) {
            CommonStatus status = (CommonStatus) msg.obj;
            // On success the list reloads from page 0; any other message is shown and the voting
            // screen stays open.
            if ("success".equals(status.message)) {
                Toast.makeText(getActivity(), "投票成功", Toast.LENGTH_SHORT).show();
                showList();
            } else {
                Toast.makeText(getActivity(), status.message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
