/*
 * Shows the saved search history as a list and opens a result screen for a keyword. On view setup
 * the history is read from DbSearchUtil into mSearch, whose index 0 always holds the header text
 * and whose later entries are titles. The adapter, the typing filter, the item click and the
 * delete footer all read or rewrite that one list, and they are wired only when stored history
 * exists. The search button saves the keyword, appends it, and opens SearchListAct_ with it under
 * KEY_SEARCH.
 */
package com.dratezo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratezo.bean.Search;
import com.dratezo.db.search.DbSearchUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_search)
public class SearchAct extends BaseAct {
	/** 搜索 */
	@ViewById(R.id.et_search)
	EditText et_search;
	/** 历史搜索 */
	@ViewById(R.id.lv_search)
	ListView lv_search;
	/** 没有纪录 */
	@ViewById(R.id.tv_no_search)
	TextView tv_no_search;

	/** 搜索关键词 */
	@ViewById(R.id.tv_title)
	TextView tv_title;
	/** 没有搜索历史纪录 */
	@ViewById(R.id.tv_search_error)
	TextView tv_search_error;
	/** 无搜索历史记录 */
	@ViewById(R.id.rl_prompt)
	RelativeLayout rl_prompt;

	private MyAdapter myAdapter;

	/**
	 * Rows backing the history list: index 0 is the header label and indices from 1 are history
	 * titles in stored order, so a list position and an mSearch index are the same number.
	 */
	private ArrayList<String> mSearch = new ArrayList<String>();

	/**
	 * Set in init so that SearchListAct can finish this screen before it opens a fresh one from
	 * its search bar.
	 */
	public static SearchAct instance = null;

	/**
	 * Trimmed text of the search box, updated on each change; getView colors the prefix it
	 * matches, and it stays null until the first keystroke.
	 */
	private String inputKey;

	@Click(R.id.tv_cancel)
	void cancel() {
		finish();
	}

	@Click(R.id.iv_search_back)
	void back() {
		finish();
	}

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(SearchAct.this);
		instance = SearchAct.this;
		initListView();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		mSearch.clear();
		// The header goes in before any history title, so titles start at index 1.
		mSearch.add("历史搜索");

		try {
			// 历史纪录
			List<Search> searches = DbSearchUtil.FindAll(SearchAct.this);
			Log.e("searches", searches.toString());
			// The footer, adapter and listeners are attached only in this branch; with no stored
			// history only tv_no_search is shown.
			if (searches.size() > 0) {
				tv_no_search.setVisibility(View.GONE);
				for (int i = 0; i < searches.size(); i++) {

					mSearch.add(searches.get(i).getTitle());
				}

				// 底部视图
				final View footerView = getLayoutInflater().inflate(R.layout.footer_item_list_receipt, null);

				// 删除纪录
				TextView tv_delete = (TextView) footerView.findViewById(R.id.tv_save);
				tv_delete.setText("删除历史记录");
				// Removes all stored history, shrinks mSearch to the header and detaches this
				// footer, so the delete button goes away together with the rows.
				tv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					@SuppressLint("InflateParams")
					public void onClick(View v) {

						try {
							DbSearchUtil.Delete(SearchAct.this);
							// The header goes back at index 0, so getCount drops to 0 and the list
							// shows nothing until the next search.
							mSearch.clear();
							mSearch.add("历史搜索");
							myAdapter.notifyDataSetChanged();
							lv_search.removeFooterView(footerView);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});

				// 设置底部视图
				lv_search.addFooterView(footerView, null, false);

				// 设置Adapter
				myAdapter = new MyAdapter();
				// The footer is added before setAdapter because older ListView versions accept
				// footers only before an adapter is set.
				lv_search.setAdapter(myAdapter);

				// 编辑框文字改变
				et_search.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

						inputKey = s.toString().trim();
						// 从历史记录找到相同文字，并且排到最前面
						for (int i = 1; i < mSearch.size(); i++) {
							// Example: with [header, apple, banana, apricot] and input "ap", i=1
							// leaves apple in place and i=3 moves apricot to index 1, giving
							// [header, apricot, apple, banana]. Moving an entry from i to 1 only
							// shifts entries above i, so the loop never revisits it. An empty
							// input moves nothing.
							if (mSearch.get(i).startsWith(inputKey) && !("").equals(inputKey)) {
								String str = mSearch.get(i);
								mSearch.remove(i);
								mSearch.add(1, str);
							}
						}
						// Redraws even when no row moved, so every row is recolored against the
						// new inputKey.
						myAdapter.notifyDataSetChanged();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				// 历史纪录点击
				lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						Intent intent = new Intent(SearchAct.this, SearchListAct_.class);
						// No header views are added, so position indexes mSearch directly; the
						// footer was added as not selectable, so it does not reach this listener.
						intent.putExtra("KEY_SEARCH", mSearch.get(position));
						startActivity(intent);
					}
				});

			} else {

				tv_no_search.setVisibility(View.VISIBLE);
			}
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// With n titles the count is n + 1 with the header included, e.g. 3 titles give 4
			// rows.
			return mSearch.size() > 1 ? mSearch.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return mSearch.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on each call and convertView is ignored, so no color or
			// enabled state carries over from another row.
			View view = getLayoutInflater().inflate(R.layout.item_list_search, null);
			TextView tv_title = (TextView) view.findViewById(R.id.item_tv_title);

			tv_title.setText(mSearch.get(position));

			// Row 0 is the header, drawn black and disabled so it reads as a label.
			if (position == 0) {
				tv_title.setTextColor(Color.BLACK);
				tv_title.setEnabled(false);
			} else {

				// Colors only the typed prefix, e.g. input "ap" on "apricot" spans characters 0 to
				// 2.
				if (inputKey != null && mSearch.get(position).startsWith(inputKey)) {
					SpannableStringBuilder builder = new SpannableStringBuilder(mSearch.get(position));
					ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#FFe6cb62"));
					builder.setSpan(greenSpan, 0, inputKey.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					tv_title.setText(builder);
				}
			}
			return view;
		}

	}

	/**
	 * 顶部搜索
	 */
	@Click(R.id.tv_search_search)
	void search() {

		try {
			// The keyword is stored first and also appended to mSearch, so it shows at the end of
			// the history list on return.
			DbSearchUtil.Save(SearchAct.this, new Search(et_search.getText().toString().trim()));
			mSearch.add(et_search.getText().toString().trim());

			Intent intent = new Intent(SearchAct.this, SearchListAct_.class);
			intent.putExtra("KEY_SEARCH", et_search.getText().toString().trim());
			startActivity(intent);

			myAdapter.notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
