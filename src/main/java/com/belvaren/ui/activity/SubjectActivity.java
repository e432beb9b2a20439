/*
 * Shows one topic: the title bar carries the topic's title with its action button hidden. The body
 * is a SubjectFragment reading Subject/getDetail with the topic's nid as id.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.alvabex.newskit.R;
import com.belvaren.http.HttpManager;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.fragment.SubjectFragment;

/**
 * A topic's page (extra "subject", the topic's NewsBean): its columns of news from
 * Subject/getDetail under the topic's title.
 */
public class SubjectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_subject_activity);
		NewsBean subject = (NewsBean) getIntent().getSerializableExtra("subject");
		initNewsScreen(subject.getTitle());
		findViewById(R.id.news_title_action).setVisibility(View.GONE);
		// Only on first creation; after recreation the fragment manager restores the fragment, and
		// adding another would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.news_subject_container, SubjectFragment
					.newInstance(HttpManager.baseUrl() + "api.php?s=/Subject/getDetail&id=" + subject.getNid()))
					.commit();
		}
	}
}
