/*
 * Lists the rows of a local ChargeDatabase and acts on taps according to each row's state.
 * onCreate opens the database and binds its cursor to the inner adapter. When a network is
 * available, it refreshes the table on a background thread through WSMobirixDoor, then requeries
 * on the UI thread. Taps on rows in STATE_NONE or STATE_CLICKED go through
 * ChargeDatabase.ChargeClicked, while later-state rows launch their package if it has a launcher
 * activity. Each onResume rechecks installed packages and sets RESULT_OK when ChargeCheckInstalled
 * returns a positive count.
 */
package com.ixvotec.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.door.ChargeDatabase;
import com.ixvotec.door.FileUtil;
import com.ixvotec.door.R;
import com.ixvotec.door.WSMobirixDoor;

public class ActMobirixCharge extends Activity
{
	/**
	 * Zero-saturation colour filter that bindView applies to icons of rows whose state is not
	 * below STATE_COMPLETE.
	 */
	private ColorFilter mFilterGray = null;
	/**
	 * Passed as-is to WSMobirixDoor.ChargeRefresh. It is public and static, so a change affects
	 * every refresh started afterwards.
	 */
	public static int msAgeLimit = 15; 
	/**
	 * ARGB colour with alpha 0x30 over white, so dimmed text is white at about 19% opacity (48 of
	 * 255).
	 */
	private static int msColorDisable = 0x30FFFFFF;
	private ListView mList;
	private ChargeDatabase mDb;
	private Cursor mCs;
	private adapterCharge mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_charge); 
		// Set first so that the result stays cancel unless _CheckInstalled later upgrades it to
		// RESULT_OK.
		setResult(Activity.RESULT_CANCELED);

		ColorMatrix cm = new ColorMatrix();  
		cm.setSaturation(0);  
		mFilterGray = new ColorMatrixColorFilter(cm);
		
		// All setup shares one try block, so an exception in any step is only logged and the
		// remaining steps are skipped.
		try
		{
			findViewById(R.id.id_btn_help).setOnClickListener(new Button.OnClickListener()
			{
				public void onClick(View view)
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(ActMobirixCharge.this);
		    		alert.setTitle("????");
		    		alert.setMessage(R.string.str_help);
		    		alert.create().show();
				}
			});
			
			
			mDb = new ChargeDatabase(this,true);
			mCs = mDb.queryAllChargeItems();
			mAdapter = new adapterCharge(this, mCs);
			mList = findViewById(R.id.id_list);
			mList.setAdapter(mAdapter);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, final long id) 
				{
					try
					{
						// The cursor is moved explicitly because bindView leaves the shared cursor
						// on whatever row it last bound. The column indexes come from the adapter,
						// computed once from this same cursor.
						mCs.moveToPosition(position);
						final int nKind = mCs.getInt(mAdapter.nPosKind);
						final String szCommand = mCs.getString(mAdapter.nPosCommand);
						final String szPackage = mCs.getString(mAdapter.nPosPackage);
						final int nState = mCs.getInt(mAdapter.nPosState);
						
						switch(nState)
						{
							case ChargeDatabase.STATE_NONE:
							case ChargeDatabase.STATE_CLICKED:
								// The last argument separates an untouched row (true) from one
								// already clicked (false). The requery and notify then redraw the
								// row with its new state.
								ChargeDatabase.ChargeClicked(ActMobirixCharge.this, (int)id, nKind, szCommand,nState==ChargeDatabase.STATE_NONE );
								mCs.requery();
								mAdapter.notifyDataSetChanged();
								break;
							case ChargeDatabase.STATE_CHECKED:
							case ChargeDatabase.STATE_COMPLETE:
							case ChargeDatabase.STATE_PREINSTALL:
								// launch the installed app; fall back to the click handling if it has no launcher
								PackageManager pm = getPackageManager();  
								Intent in = new Intent(Intent.ACTION_MAIN);
								in.setPackage(szPackage);
								in.addCategory(Intent.CATEGORY_LAUNCHER);   
								ResolveInfo ri = pm.resolveActivity(in, 0);    
								if (ri != null)
								{
									in.setClassName(szPackage, ri.activityInfo.name);
								     startActivity(in);   
								}
								else
								{
									ChargeDatabase.ChargeClicked(ActMobirixCharge.this, (int)id, nKind, szCommand,false );
									mCs.requery();
									mAdapter.notifyDataSetChanged();
								}
								break;
						}
					}
					catch(Exception ee)
					{
						ee.printStackTrace();
					}
				
				}
			});
			
			// Without a network, the list shows only what the database already holds, and a toast
			// is shown instead.
			if (FileUtil.isNetworkConnected(this)) 
			{
				final ProgressDialog dlg = ProgressDialog.show(this, "???? ??????", "????? ??? ??????...",false);
				dlg.show();
				// The refresh runs off the UI thread, and the requery and notify are posted back
				// because adapter changes must happen on the UI thread.
				new Thread(new Runnable()
				{
					public void run()
					{
						WSMobirixDoor.ChargeRefresh(ActMobirixCharge.this, msAgeLimit, null); 
						dlg.cancel();
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								mCs.requery();
								mAdapter.notifyDataSetChanged();
							}
						});
						dlg.cancel();
					}
				}).start();
				
			}
			else
			{
				Toast.makeText(this, "?????? ?????? ???????", Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() 
	{
		try
		{
			// The cursor is closed before the database it came from.
			if (mCs != null)
			{
				mCs.close();
			}
			if (mDb != null)
			{
				mDb.close();
			}
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}
		super.onDestroy();
	}
	/**
	 * Synchronized on the activity. Requery, redraw and RESULT_OK happen only when
	 * ChargeCheckInstalled returns a count above zero.
	 */
	private synchronized void _CheckInstalled()
	{
		int count = ChargeDatabase.ChargeCheckInstalled(this);
		if (count > 0)
		{
			setResult(Activity.RESULT_OK);
			mCs.requery();
			mAdapter.notifyDataSetChanged();
		}
		
	}
	@Override
	protected void onResume() 
	{
		// Runs on every resume, including the first one after onCreate and the return from a
		// launched app.
		_CheckInstalled();
		super.onResume();
	}

	/**
	 * Column indexes are looked up once in the constructor and reused by bindView and the click
	 * listener. getColumnIndex returns -1 for a column the cursor lacks.
	 */
	private class adapterCharge extends CursorAdapter
	{
		/**
		 * View holder that newView stores as the row view's tag, so bindView avoids repeated
		 * findViewById calls.
		 */
		private class itemLay
		{
			RelativeLayout layMain;
			TextView textTitle;
			TextView textInfo;  
			TextView textElse;
			TextView textPoint;
			ImageView imageIcon;
		}
		
		public int nPosID;
		public int nPosTitle;
		public int nPosInfo;
		public int nPosCommand;
		public int nPosKind;
		public int nPosImage;
		public int nPosState;
		public int nPosPackage;
		public int nPosPoint;
		
		public adapterCharge(Context context, Cursor c)
		{
			super(context, c);
			nPosID = c.getColumnIndex(ChargeDatabase._COL_ID);
			nPosTitle = c.getColumnIndex(ChargeDatabase._COL_TITLE);
			nPosInfo = c.getColumnIndex(ChargeDatabase._COL_INFO);
			nPosCommand = c.getColumnIndex(ChargeDatabase._COL_COMMAND);
			nPosKind = c.getColumnIndex(ChargeDatabase._COL_ADSKIND);
			nPosState = c.getColumnIndex(ChargeDatabase._COL_STATE);
			nPosPoint = c.getColumnIndex(ChargeDatabase._COL_POINT);
			nPosImage = c.getColumnIndex(ChargeDatabase._COL_IMAGEFILE);
			nPosPackage = c.getColumnIndex(ChargeDatabase._COL_PACKAGE);
		}
		@Override
		public void bindView(View view, Context context, Cursor cur) 
		{
			try
			{
				itemLay holder = (itemLay)view.getTag();
				holder.textTitle.setText(cur.getString(nPosTitle));
				holder.textInfo.setText(cur.getString(nPosInfo));
				holder.textPoint.setText(cur.getInt(nPosPoint)+"?? ????");
				int nState = cur.getInt(nPosState);
				String sz = "";
				// A state outside the five listed cases leaves the label empty.
				switch(nState)
				{
					case ChargeDatabase.STATE_NONE:  	sz = "<???>"; break;  
					case ChargeDatabase.STATE_CLICKED: 	sz = "?????"; break;
					case ChargeDatabase.STATE_CHECKED: 	sz = "??? ???"; break;
					case ChargeDatabase.STATE_COMPLETE: 	sz = "???? ???"; break;
					case ChargeDatabase.STATE_PREINSTALL: 	sz = "????? ???"; break;
				}
				holder.textElse.setText(sz);
				int pos = cur.getPosition();
				// Rows alternate translucent greys by cursor position: even rows get 0x80202020
				// and odd rows 0x80404040, so position 3 gets the lighter shade.
				holder.layMain.setBackgroundColor((pos % 2) == 0 ? 0x80202020 : 0x80404040);
				long nId = cur.getLong(nPosID);
				
				// Falls back to the bundled icon when no image is returned for the row id.
				Bitmap bit = WSMobirixDoor.ChargeLoadImage(nId);
				if (bit != null)
				{
					holder.imageIcon.setImageBitmap(bit);
				}
				else
				{
					holder.imageIcon.setImageResource(R.drawable.icon_charge);
				}
				
				// Relies on the numeric order of the state constants: states below STATE_COMPLETE
				// are drawn active, and all others are dimmed. Each branch sets every colour and
				// the filter because row views are reused.
				if (nState < ChargeDatabase.STATE_COMPLETE)
				{
					holder.textTitle.setTextColor(0xFFC0FFC0);
					holder.textInfo.setTextColor(Color.WHITE);
					holder.textPoint.setTextColor(Color.WHITE);
					holder.imageIcon.setColorFilter(null);
				}
				else
				{
					holder.textTitle.setTextColor(msColorDisable);
					holder.textInfo.setTextColor(msColorDisable);
					holder.textPoint.setTextColor(msColorDisable);
					holder.imageIcon.setColorFilter(mFilterGray);
				}

				
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
			}
		}

		/**
		 * Inflates with a null parent, so layout parameters from the item's root element are not
		 * applied against the list. On failure the exception is logged and null is returned.
		 */
		@Override
		public View newView(Context context, Cursor cur, ViewGroup parent) 
		{
			View vi = null;
			try
			{
				vi = LayoutInflater.from(context).inflate(R.layout.lay_charge_item, null);
				itemLay holder = new itemLay();
				holder.layMain = vi.findViewById(R.id.id_lay_main);
				holder.textTitle = vi.findViewById(R.id.id_title);
				holder.textInfo = vi.findViewById(R.id.id_info);
				holder.textPoint = vi.findViewById(R.id.id_point);
				holder.textElse = vi.findViewById(R.id.id_else);
				holder.imageIcon = vi.findViewById(R.id.id_icon);
				vi.setTag(holder);
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
				vi = null;
			}
			return vi;
		}
	}
}
