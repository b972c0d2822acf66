/*
 * Shows the help page: ten question strings and ten answer strings are read from resources into
 * two lists. The lists are handed to HelpListViewAdapter, which fills the ListView. The title bar
 * shows only a back button, which closes the screen.
 */
package com.obbetia.irredkey.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.irredkey.activity.MoreBaseActivity;
import com.obbetia.irredkey.verdy.remotesetting.HelpListViewAdapter;
import com.zcl.zredkey.R;

import java.util.ArrayList;
import java.util.List;

public class MoreHelp extends MoreBaseActivity {
	private RelativeLayout actionbar;
	private TextView tvTitle;
	private ImageButton btnLeft, btnRight;
	private static int QuestionNumber = 9;
	/**
	 * Parallel lists: the answer at index i belongs to the question at index i, so both must grow
	 * together and stay the same length.
	 */
	private List<String> list_question , list_answer;
	private ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_help);
		initActionBar();
		listview = (ListView) findViewById(R.id.listView_help) ;
		list_question = new ArrayList<String>();
		list_answer = new ArrayList<String>();
		// Questions are added in resource order 1 to 10, which sets their order in the list.
		list_question.add(getResources().getString(R.string.str_question_1));
		list_question.add(getResources().getString(R.string.str_question_2));
		list_question.add(getResources().getString(R.string.str_question_3));
		list_question.add(getResources().getString(R.string.str_question_4));
		list_question.add(getResources().getString(R.string.str_question_5));
		list_question.add(getResources().getString(R.string.str_question_6));
		list_question.add(getResources().getString(R.string.str_question_7));
		list_question.add(getResources().getString(R.string.str_question_8));
		list_question.add(getResources().getString(R.string.str_question_9));
		list_question.add(getResources().getString(R.string.str_question_10));

		// Answers follow the same 1 to 10 order so that each one lines up with its question.
		list_answer.add(getResources().getString(R.string.str_answer_1));
		list_answer.add(getResources().getString(R.string.str_answer_2));
		list_answer.add(getResources().getString(R.string.str_answer_3));
		list_answer.add(getResources().getString(R.string.str_answer_4));
		list_answer.add(getResources().getString(R.string.str_answer_5));
		list_answer.add(getResources().getString(R.string.str_answer_6));
		list_answer.add(getResources().getString(R.string.str_answer_7));
		list_answer.add(getResources().getString(R.string.str_answer_8));
		list_answer.add(getResources().getString(R.string.str_answer_9));
		list_answer.add(getResources().getString(R.string.str_answer_10));

        // The adapter receives both lists, so later changes to them affect what the ListView
        // shows.
        HelpListViewAdapter listadapter = new HelpListViewAdapter(MoreHelp.this, list_question, list_answer);
		listview.setAdapter(listadapter);
	}
	
	private void initActionBar() {
		// The bar is found by fragment_title here. It gets LinearLayout.LayoutParams, so its
		// parent is expected to be a LinearLayout.
		actionbar = (RelativeLayout) findViewById(R.id.fragment_title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.DIMEN_200PX));
		actionbar.setLayoutParams(params);
		tvTitle=(TextView) findViewById(R.id.title_tv_title);
		btnLeft=(ImageButton) findViewById(R.id.title_btn_left);
		btnRight=(ImageButton) findViewById(R.id.title_btn_right);
		
		tvTitle.setText(getString(R.string.str_more_help_document));
		btnLeft.setVisibility(View.VISIBLE);
		// This page has no action on the right, so that button is removed from the layout.
		btnRight.setVisibility(View.GONE);
		btnLeft.setBackgroundResource(R.drawable.title_backbtn);
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
		@Override
	public void finish() {
		super.finish();
	}

}
