/*
 * Shows an exit-confirmation screen and reports the user's choice to the calling activity. The
 * result intent carries code "11" to confirm leaving and "12" to stay. When online, it also fills
 * a two-column grid with Global.ourApps, which it loads from Global.localStore when the list is
 * empty. Pressing Back the first time shows a toast, and pressing it again finishes with code
 * "11".
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helper.NetworkChecker;

import java.util.ArrayList;

public class ExitOurAppActivity extends Activity {
	int itemWidth;
	private RecyclerView appList;
	private RecyclerView.Adapter appAdapter;
	int backPressCount = 0;
	LinearLayout appListContainer;
	NetworkChecker adGate = null;
	/**
	 * Makes the container visible, then binds OurAppsAdapter to the shared Global.ourApps list
	 * with the computed itemWidth in a two-column grid. Any exception is printed and leaves the
	 * grid as it was.
	 */
	public void showAppGrid() {
		try {
			appListContainer.setVisibility(View.VISIBLE);
			appList = (RecyclerView) findViewById(R.id.recycler_view_our_apps);
			appList.setHasFixedSize(true);
			appList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

			GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
			appList.setLayoutManager(mLayoutManager);

			appAdapter = new OurAppsAdapter(Global.ourApps, getApplicationContext(), itemWidth);
			appList.setAdapter(appAdapter);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The counter is reset to 0 in onCreate. The first press only shows the msg_exit toast at
		// the top of the screen, and the second press leaves with code "11".
		backPressCount++;
		if (backPressCount > 1) {
			Intent iReturn = new Intent();
			iReturn.putExtra("code", "11");
			setResult(RESULT_OK, iReturn);
			finish();
			try {
				// The fade transition is applied after finish(), inside a try, so a failure there
				// does not block the result.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Toast quitMsgToast = Toast.makeText(ExitOurAppActivity.this, R.string.msg_exit, Toast.LENGTH_SHORT);
			quitMsgToast.setGravity(Gravity.TOP, 0, 0);
			quitMsgToast.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_our_app);
		try {
			backPressCount = 0;

			appListContainer = (LinearLayout) findViewById(R.id.llAppList);
			appListContainer.setVisibility(View.GONE);
			
			// Width of each item in the two-column grid. For example, a screenWidth of 1080
			// gives 1080 / 2.2 = 490.9, which is truncated to 490.
			double itemWidthD = AppConstants.screenWidth / 2.2;
			itemWidth = (int) itemWidthD;
			int selectedPos = AppConstants.screenWidth;
			adGate = new NetworkChecker(getApplicationContext());
			// When offline, the app grid stays hidden and only the OK, Cancel and Back controls
			// work.
			if (adGate.isConnected()) {
				if (Global.ourApps == null)
					Global.ourApps = new ArrayList<>();
				// A null list is first replaced with an empty one, so an empty list falls through
				// to localStore.getApps(). The grid is shown only if that returns at least one
				// app.
				if (Global.ourApps != null && Global.ourApps.size() <= 0)
					Global.ourApps = Global.localStore.getApps();
				if (Global.ourApps != null && Global.ourApps.size() > 0)
					showAppGrid();
			}
			
			// OK confirms leaving with code "11", the same result as a second Back press.
			findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent iReturn = new Intent();
					iReturn.putExtra("code", "11");
					setResult(RESULT_OK, iReturn);
					finish();
				}
			});
			// Cancel and the on-screen back button both return code "12", unlike the hardware Back
			// key.
			findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent iReturn = new Intent();
					iReturn.putExtra("code", "12");
					setResult(RESULT_OK, iReturn);
					finish();
				}
			});
			findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent iReturn = new Intent();
					iReturn.putExtra("code", "12");
					setResult(RESULT_OK, iReturn);
					finish();
				}
			});
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
