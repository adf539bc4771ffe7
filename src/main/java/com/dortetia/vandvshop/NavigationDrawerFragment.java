package com.dortetia.vandvshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The drawer menu: "Home", then the categories, each opening to its subcategories.
 */
public class NavigationDrawerFragment extends Fragment {

	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	ExpandableListView lstDrawerMenu;
	DrawerLayout mDrawerLayout;
	View mFragmentContainerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scr_drawer, container, false);
		lstDrawerMenu = (ExpandableListView) view.findViewById(R.id.lstDrawerMenu);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// show the home screen
		((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(0);
	}

	public void setupMenu(ArrayList<String> categoryList, HashMap<String, List<HashMap<String, String>>> SubCategoryList) {
		final List<HashMap<String, String>> groupData = new ArrayList<HashMap<String, String>>();
		final List<List<HashMap<String, String>>> childData = new ArrayList<List<HashMap<String, String>>>();
		HashMap<String, String> mapHome = new HashMap<String, String>();
		mapHome.put("name", "Home");
		groupData.add(mapHome);
		childData.add(new ArrayList<HashMap<String, String>>());
		for (String strName : categoryList) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", strName);
			groupData.add(map);
			childData.add(SubCategoryList.get(strName));
		}
		lstDrawerMenu.setAdapter(new SimpleExpandableListAdapter(getActivity(),
				groupData, android.R.layout.simple_expandable_list_item_1, new String[] { "name" }, new int[] { android.R.id.text1 },
				childData, android.R.layout.simple_list_item_1, new String[] { "name" }, new int[] { android.R.id.text1 }));

		lstDrawerMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (groupPosition == 0) {
					((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(0);
					mDrawerLayout.closeDrawer(mFragmentContainerView);
					return true;
				}
				// a category without children is its own only entry: open it at once
				List<HashMap<String, String>> subList = childData.get(groupPosition);
				if (subList.size() == 1 && subList.get(0).get("name").equals(groupData.get(groupPosition).get("name"))) {
					showProductList(subList.get(0).get("id"));
					return true;
				}
				return false;
			}
		});
		lstDrawerMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				showProductList(childData.get(groupPosition).get(childPosition).get("id"));
				return true;
			}
		});
	}

	public void showProductList(String strCategoryId) {
		Bundle args = new Bundle();
		args.putString("CID", strCategoryId);
		FragmentProductList fragmentProduct = new FragmentProductList();
		fragmentProduct.setArguments(args);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentProduct).commit();
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
	}

	/**
	 * "Home" goes back through onNavigationDrawerItemSelected, which reads the home screen data
	 * from MainActivity's intent, so nothing is kept here.
	 */
	public void setupHomeScreenData(String strSlider, String strNewLaunches, String strBestSeller, String strBanner) {
	}
}
