/*
 * Shows a list in the shared dialog and reports which row the user taps. The constructor makes
 * this dialog the list's click handler, setAdapter supplies the rows, and each tap is passed on by
 * position.
 */
package com.alvabex.pk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alvabex.pk.GenericDialog;
import com.alvabex.pk.R;

public class ListDialog extends GenericDialog implements AdapterView.OnItemClickListener {

	private BaseAdapter adapter;
	private ListView listView;
	private OnItemChosenListener listener;

	public ListDialog(Context context) {
		super(context);

		inflateContent(R.layout.include_dialog_simplelist);
		listView = (ListView) findViewById(R.id.dialog_simplelist_list);
		listView.setOnItemClickListener(this);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// A null adapter is stored but not handed to the list, so the list keeps its current
		// adapter.
		if(this.adapter!=null){
			listView.setAdapter(adapter);
		}
	}

	public void setListener(OnItemChosenListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener set, taps do nothing and the dialog stays open.
		if (listener != null) {
			listener.onItemChosen(position);
			dismiss();
		}
	}

	public interface OnItemChosenListener {
		public void onItemChosen(int position);
	}
}
