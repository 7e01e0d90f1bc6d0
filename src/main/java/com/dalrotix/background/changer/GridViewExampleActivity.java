/*
 * Shows a list of two promoted apps and opens the store page of the one tapped. onCreate fills
 * items through loadItems, hands the list to ItemListAdapter for the ListView, then a click
 * listener maps the row position to a store Uri and starts an ACTION_VIEW intent for it.
 */
package com.dalrotix.background.changer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class GridViewExampleActivity extends Activity
{
	private ArrayList<GridItem> items;
	Uri storeUri;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
		// Must run before the adapter is built, since the adapter is given the items field.
		loadItems();
		ItemListAdapter adapter = new ItemListAdapter(this, items, getResources());
		final ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setSelector(R.drawable.listview_selector);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{

				// Positions follow the add order in loadItems, 0 for item0 and 1 for item1, so
				// reordering the items means reordering these cases too.
				switch(position){

				case 0:
					storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.examplestudio.photo.funny");
					break;
				case 1:
					storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.ghost_in_photos");
					break;

				default:

					break;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(storeUri);
				startActivity(intent);

			}
		});

	}
	public void loadItems()
	{
		items = new ArrayList<GridItem>();
		GridItem item0 = new GridItem(R.mipmap.funny_photo_changer_project_icon, "Funny Photo Changer", "Amazing App to make your images as funny");

		GridItem item1 = new GridItem(R.mipmap.ghost_in_photos, "Create Ghost In Photos", "Add ghosts and scary characters in photos and gallery images");

		items.add(item0);
		items.add(item1);

	}
}
