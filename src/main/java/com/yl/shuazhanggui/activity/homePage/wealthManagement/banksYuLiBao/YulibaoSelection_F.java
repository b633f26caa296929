/*
 * A drop-down list shown over the record screen. It lists either the time labels or the type
 * labels it is given, with one entry preselected, and hands the tapped position back through
 * OnScreening. Apart from the index it keeps no choice state of its own; the host decides what the
 * position means and removes the fragment.
 */
package com.yl.shuazhanggui.activity.homePage.wealthManagement.banksYuLiBao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.adapter.AdapterYulibaoSelection;
import com.yl.shuazhanggui.json.TransactionRecordSelection;

import java.util.ArrayList;

public class YulibaoSelection_F extends Fragment {

    private ListView listView;
    private RelativeLayout relativeLayout;
    private OnScreening onScreening;
    private ArrayList<TransactionRecordSelection.TimeList> time_list = new ArrayList<>();
    private ArrayList<TransactionRecordSelection.StateList> state_list = new ArrayList<>();

    private AdapterYulibaoSelection adapter;
    private int index = 0;
    private int time_or_state;

    public YulibaoSelection_F() {
    }

    /**
     * The lists are the host's own instances, and index is the position to preselect. A
     * time_or_state of 0 selects time labels, and any other value selects type labels.
     */
    public YulibaoSelection_F(OnScreening onScreening,ArrayList<TransactionRecordSelection.TimeList> time_list,
                              ArrayList<TransactionRecordSelection.StateList> state_list,int index,int time_or_state){
        this.onScreening = onScreening;
        this.time_list = time_list;
        this.state_list = state_list;
        this.index = index;
        this.time_or_state = time_or_state;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without its callback and lists; take the drop-down away.
        if (onScreening == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yulibao_selection_f,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 非空点击事件，有点击事件的view都可以拦截住底层view的事件传送
            }
        });
        ArrayList<String> list = new ArrayList<>();
        // Builds the display strings in list order, so adapter positions match indexes into the
        // host's lists.
        if(time_or_state == 0){
            for (int i = 0; i < time_list.size(); i++) {
                list.add(time_list.get(i).getTime_name());
            }
        }else{
            for (int i = 0; i < state_list.size(); i++) {
                list.add(state_list.get(i).getState_text());
            }
        }

        listView = (ListView) view.findViewById(R.id.content_view);
        // The adapter receives the preselected index so that the current choice can be marked.
        adapter = new AdapterYulibaoSelection(getActivity(), index, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position becomes the new index and is reported at once, with no
                // separate confirm step.
                index = position;
                determine();
            }
        });
    }

    public void determine() {

        onScreening.selection(index, time_or_state);
    }

    /**
     * The host implements this. It receives the chosen position and the same time_or_state the
     * fragment was created with.
     */
    public interface OnScreening {
        void selection(int index, int time_or_state);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
