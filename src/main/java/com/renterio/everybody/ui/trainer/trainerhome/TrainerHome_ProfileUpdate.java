/*
 * Lets a trainer edit their profile: it shows the values cached in PreferenceManager, lets each
 * field be changed through its own dialog that writes back only to the on-screen TextViews, and on
 * the complete button sends all of them Base64-encoded to the server, caching them locally and
 * finishing on success. The profile photo is taken or picked through ImageChooserManager, then
 * shown and uploaded at once, apart from the text fields. Progress is shown and hidden by sending
 * messages 1 and 0 to mHandler, which the two requests, the lifecycle callbacks and the chooser
 * all share. The location exists only as space-separated text in locationView, which updateProfile
 * splits back into city, area and detail tokens.
 */
package com.renterio.everybody.ui.trainer.trainerhome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.renterio.everybody.R;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.app.myutils.MyUtils;
import com.renterio.everybody.app.myutils.imagechooser.api.ChosenImage;
import com.renterio.everybody.app.myutils.imagechooser.api.ImageChooserListener;
import com.renterio.everybody.app.myutils.imagechooser.api.ImageChooserManager;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.uilib.TagEditText;
import com.renterio.everybody.app.myutils.imagechooser.api.ChooserType;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Spinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class TrainerHome_ProfileUpdate extends AppCompatActivity implements View.OnClickListener, ImageChooserListener {
	/**
	 * Spinner positions last picked in the location dialog; the String locals of the same names in
	 * updateProfile shadow these and are unrelated.
	 */
	private int addrCity = 0, addrArea = 0, addrDetail = 0;
	public static final String TAG = "TrainerHome_ProfileUpdate";
	private TextView nameView, nicknameView, commentView, tagView, locationView;
	private CircleImageView myImageView;
	private ImageChooserManager imageChooserManager;
	/**
	 * Which chooser request is in flight; kept across recreation so reinitializeImageChooser can
	 * rebuild the manager for the same kind of pick.
	 */
	private int chooserType;
	/**
	 * Path returned by imageChooserManager.choose(), saved in onSaveInstanceState and handed to
	 * reinitialize after the activity is recreated.
	 */
	private String filePath;
	/**
	 * Current option lists of the location dialog, replaced as the city and area spinners change;
	 * spinner positions index into them.
	 */
	private String[] city, area, detail;

	/**
	 * Set in onDestroy so hidePD no longer calls dismiss on a dialog whose window is gone.
	 */
	boolean isDestroy;
	/**
	 * Set by onActivityResult on an OK image result so the onResume that follows leaves the
	 * progress dialog up while the chooser processes the image.
	 */
	private boolean skipResumeHide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the chooser state that onSaveInstanceState stored, so a camera or gallery
		// result delivered to a recreated activity can still be submitted.
		if (savedInstanceState != null) {
			chooserType = savedInstanceState.getInt("chooserType");
			filePath = savedInstanceState.getString("filePath");
		}
		// The geo lists are built before any location dialog reads them through MyUtils.geo.
		MyUtils.geo.build(this);
		bindUi();
		setToolbar();
	}

	private void setToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("chooserType", chooserType);
		outState.putString("filePath", filePath);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides any progress left showing, for example after onActivityResult showed it for a
		// cancelled pick that produced no image callback. It is skipped once right after an OK
		// pick, while the chooser is still processing it.
		if (skipResumeHide) {
			skipResumeHide = false;
		} else {
			// Message 0 hides the progress dialog and also asks the chooser manager to remove its
			// thumbnail image.
			mHandler.sendEmptyMessage(0);
		}
		GlobalApplication.setCurrentActivity(this);
	}

	private void bindUi() {
		setContentView(R.layout.trainer_profile_update_activity);
		findViewById(R.id.trainer_profile_update_complete_btn).setOnClickListener(this);

		nicknameView = (TextView) findViewById(R.id.trainer_profile_update_nickname_view);
		nameView = (TextView) findViewById(R.id.trainer_profile_update_name_view);
		commentView = (TextView) findViewById(R.id.trainer_profile_update_comment_view);
		tagView = (TextView) findViewById(R.id.trainer_profile_update_tag_view);
		locationView = (TextView) findViewById(R.id.trainer_profile_update_location_view);

		findViewById(R.id.nickname_container).setOnClickListener(this);
		findViewById(R.id.name_container).setOnClickListener(this);
		findViewById(R.id.comment_container).setOnClickListener(this);
		findViewById(R.id.tag_container).setOnClickListener(this);
		findViewById(R.id.location_container).setOnClickListener(this);

		myImageView = (CircleImageView) findViewById(R.id.trainer_profile_update_img);
		myImageView.setOnClickListener(this);
		// Falls back to the default drawable both when no picture URL is cached and when loading
		// it fails; skipMemoryCache keeps a just-uploaded picture at the same URL from showing the
		// old cached bitmap.
		Glide.with(this).load(PreferenceManager.getInstance().getPic() == null ? R.drawable.default_update_pic : PreferenceManager.getInstance().getPic()).skipMemoryCache(true).error(R.drawable.default_update_pic).into(myImageView);


		nicknameView.setText(PreferenceManager.getInstance().getNickname());
		nameView.setText(PreferenceManager.getInstance().getName());
		String tag = PreferenceManager.getInstance().getTag();

		String formatedTag = "";

		// Each whitespace-separated tag gets a leading '#' if it lacks one and a trailing space;
		// for example "yoga #pilates" becomes "#yoga #pilates " and is trimmed when set on the
		// view.
		if (tag != null) {
			StringTokenizer st = new StringTokenizer(tag);
			while (st.hasMoreElements()) {
				tag = st.nextToken();

				if (!tag.substring(0, 1).equals("#")) {
					tag = "#" + tag + " ";
				} else {
					tag = tag + " ";
				}
				formatedTag += tag;
			}
		}
		commentView.setText(PreferenceManager.getInstance().getComment());
		tagView.setText(formatedTag.trim());
		String city, area, detail;
		// Missing address parts become empty strings, so when the area is empty the text holds two
		// spaces in a row; StringTokenizer in updateProfile collapses them, leaving only city and
		// detail tokens.
		city = PreferenceManager.getInstance().getAddrCity() == null ? "" : PreferenceManager.getInstance().getAddrCity();
		area = PreferenceManager.getInstance().getAddrArea() == null ? "" : PreferenceManager.getInstance().getAddrArea();
		detail = PreferenceManager.getInstance().getAddrDetail() == null ? "" : PreferenceManager.getInstance().getAddrDetail();

		locationView.setText(city + " " + area + " " + detail);
	}

	@Override
	public void onClick(View v) {
		// Every clickable view in the layout routes here; the field containers open their edit
		// dialogs, which change only the on-screen text until updateProfile is run.
		switch (v.getId()) {
			case R.id.trainer_profile_update_complete_btn:
				updateProfile();
				break;
			case R.id.trainer_profile_update_img:
				DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						takePicture();
					}
				};

				DialogInterface.OnClickListener albumListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						chooseImage();
					}
				};

				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};

				// The three buttons lead to takePicture, chooseImage or dismissal; the result
				// comes back through onActivityResult.
				new AlertDialog.Builder(this)
						.setTitle("업로드할 이미지 선택")
						.setPositiveButton("사진촬영", cameraListener)
						.setNeutralButton("앨범선택", albumListener)
						.setNegativeButton("취소", cancelListener)
						.show();
				break;

			case R.id.nickname_container:
				onNicknameDialog();
				break;
			case R.id.name_container:
				onNameDialog();
				break;
			case R.id.comment_container:
				onCommentDialog();
				break;
			case R.id.tag_container:
				onTagDialog();
				break;
			case R.id.location_container:
				onLocationDialog();
				break;
		}

	}

	/**
	 * Sends the field values currently shown on screen, not the cached preferences, so dialogs
	 * edited but never confirmed with the complete button are never sent.
	 */
	private void updateProfile() {
		// A second call while the dialog exists, as in the token-refresh retry, does not create
		// another dialog, because showPD creates one only when none is held.
		mHandler.sendEmptyMessage(1);

		String token = PreferenceManager.getInstance().getToken();
		// Name, nickname, comment and tag are trimmed and Base64-encoded before sending; phone and
		// token go as cached.
		String name = (nameView.getText().toString() == null) ? null : MyUtils.getBase64encode(nameView.getText().toString().trim());
		String nickname = (nicknameView.getText().toString() == null) ? null : MyUtils.getBase64encode(nicknameView.getText().toString().trim());
		String phone = PreferenceManager.getInstance().getPhoneNum();
		String addrCity = null;
		String addrArea = null;
		String addrDetail = null;
		String location = locationView.getText().toString();
		// Splits the location text on whitespace; for "A B C" the city is A, the area B and the
		// detail C.
		StringTokenizer st = new StringTokenizer(location);
		ArrayList<String> locationList = new ArrayList<>();

		while (st.hasMoreElements()) {
			locationList.add(st.nextToken());
		}

		if (!locationList.isEmpty()) {
			addrCity = locationList.get(0);
			// For the city literal tested here the location holds only two tokens, since the
			// dialog leaves its area empty, so the second token is the detail and the area stays
			// null.
			if (!addrCity.equals("세종특별자치시")) {
				addrArea = locationList.get(1);
				addrDetail = locationList.get(2);
			} else if (addrCity.equals("세종특별자치시")) {
				addrDetail = locationList.get(1);
			}
		}

		String comment = (commentView.getText().toString() == null) ? null : MyUtils.getBase64encode(commentView.getText().toString().trim());
		String tag = (tagView.getText().toString().trim() == null) ? null : MyUtils.getBase64encode(tagView.getText().toString().trim());

		// Parts still null, including all three when the location text is empty, are sent as empty
		// strings rather than encoded.
		addrCity = addrCity != null ? MyUtils.getBase64encode(addrCity) : "";
		addrArea = addrArea != null ? MyUtils.getBase64encode(addrArea) : "";
		addrDetail = addrDetail != null ? MyUtils.getBase64encode(addrDetail) : "";

		Restful.getInstance().getRequestUser().profileUpdate(token, name, nickname, phone, addrCity, addrArea, addrDetail, comment, tag, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject jsonObject, Response response) {
				// The server's result code is mapped to a text code, and only the two codes
				// compared below trigger any action; other codes just hide the progress dialog.
				String code = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

				// Refreshes the token and, if that succeeds, repeats the whole update, re-reading
				// the fields from the views.
				if (code.equals("세션만료")) {
					Restful.getInstance().updateToken(new IUpdateToken() {

						@Override
						public void isUpdate(boolean isUpdate) {
							if (isUpdate) {
								updateProfile();
							}
						}
					});
				} else if (code.equals("성공")) {
					Toast.makeText(getApplicationContext(), "개인정보를 수정완료 하였습니다", Toast.LENGTH_SHORT).show();

					// Cached values are the plain untrimmed view texts, not the encoded forms that
					// were sent, so bindUi can show them directly next time.
					PreferenceManager.getInstance().saveName(nameView.getText().toString());
					PreferenceManager.getInstance().saveNickname(nicknameView.getText().toString());

					// Repeats the location split used for the request so the cached city, area and
					// detail match what the server received.
					String location = locationView.getText().toString();
					StringTokenizer st = new StringTokenizer(location);
					ArrayList<String> locationList = new ArrayList<>();

					while (st.hasMoreElements()) {
						locationList.add(st.nextToken());
					}

					String addrCity = null;
					String addrArea = null;
					String addrDetail = null;

					if (!locationList.isEmpty()) {
						addrCity = locationList.get(0);
						if (!addrCity.equals("세종특별자치시")) {
							addrArea = locationList.get(1);
							addrDetail = locationList.get(2);
						} else if (addrCity.equals("세종특별자치시")) {
							addrDetail = locationList.get(1);
						}
					}

					PreferenceManager.getInstance().saveAddrCity(addrCity);
					PreferenceManager.getInstance().saveAddrArea(addrArea);
					PreferenceManager.getInstance().saveAddrDetail(addrDetail);

					PreferenceManager.getInstance().saveComment(commentView.getText().toString());
					PreferenceManager.getInstance().saveTag(tagView.getText().toString().trim());
					// Lets the home screen refresh its profile display before this screen closes,
					// when that screen is still alive.
					if (TrainerHome.Instance != null)
						TrainerHome.Instance.onMyProfileUpdated();
					finish();
				}
				// Sent after every success branch, including the token-refresh one, so the dialog
				// is hidden and the retry's own message 1 shows it again when updateProfile runs.
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Progress is shown for every result; for a cancelled pick nothing else hides it until
		// onResume sends message 0.
		mHandler.sendEmptyMessage(1);
		// 291: album pick, 294: camera capture
		if (resultCode == Activity.RESULT_OK && (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE)) {
			// Only OK results for a pick or a capture reach the chooser, which then reports
			// through onImageChosen or onError.
			skipResumeHide = true;
			// initialize ImageChooserManager if it is null
			if (imageChooserManager == null) {
				// The manager is null when the activity was recreated while the camera or gallery
				// was open; it is rebuilt from the restored chooserType and filePath.
				reinitializeImageChooser();
			}
			imageChooserManager.submit(requestCode, data);
		}
	}

	/**
	 * Reinitialize image chooser manager with the last chooser type and file path
	 */
	private void reinitializeImageChooser() {
		imageChooserManager = new ImageChooserManager(this, chooserType, true, mHandler);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);

	}

	/**
	 * 갤러리에서 사진선택
	 */
	private void chooseImage() {
		// chooserType is set before choose() so onSaveInstanceState stores the right type if the
		// activity is recreated during the pick.
		chooserType = ChooserType.REQUEST_PICK_PICTURE;

		imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, true, mHandler);
		imageChooserManager.setImageChooserListener(this);
		// Failures to start the chooser are only printed; the progress dialog has not been shown
		// yet, so nothing needs hiding.
		try {
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 사진찍기
	 */
	private void takePicture() {

		chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;

		imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_CAPTURE_PICTURE, true, mHandler);

		imageChooserManager.setImageChooserListener(this);
		// Old files are cleared before a new capture starts and new files are written.
		imageChooserManager.clearOldFiles();

		try {
			// For a capture the returned path is kept so a recreated activity can reinitialize the
			// manager with it.
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onImageChosen(final ChosenImage image) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (image != null) {

					// The same small thumbnail path feeds both the preview and the upload, so the
					// server receives the thumbnail file.
					loadImage(myImageView, image.getFileThumbnailSmall());

					updateImage(image.getFileThumbnailSmall());

				}
			}
		});
	}

	/**
	 * 이미지 로딩
	 */
	private void loadImage(final ImageView iv, final String path) {
		// Only a load failure hides the progress dialog here; on success the dialog stays up until
		// the upload in updateImage finishes. Both callbacks return false, so Glide still applies
		// its normal error handling and sets the drawable.
		Glide.with(this).load(Uri.fromFile(new File(path))).fitCenter().listener(new RequestListener<Uri, GlideDrawable>() {
			@Override
			public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
				mHandler.sendEmptyMessage(0);
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
				return false;
			}
		}).into(iv);
	}

	private void updateImage(final String path) {
		// Usually a no-op, because onActivityResult already showed the dialog; it matters on the
		// token-refresh retry after a hide.
		mHandler.sendEmptyMessage(1);
		File imageFile = new File(path);
		// The file is always labelled "image/jpg", whatever format the chooser produced.
		String mimeType = "image/jpg";
		TypedFile fileToSend = new TypedFile(mimeType, imageFile);
		String token = PreferenceManager.getInstance().getToken();
		Restful.getInstance().getRequestUser().profileUpdateImage(token, fileToSend, new Callback<JsonObject>() {
			@Override
			public void success(JsonObject jsonObject, Response response) {
				String code = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));
				// Same session-expired handling as updateProfile, retrying the upload with the
				// same path once the token is refreshed.
				if (code.equals("세션만료")) {
					Restful.getInstance().updateToken(new IUpdateToken() {

						@Override
						public void isUpdate(boolean isUpdate) {
							if (isUpdate) {
								updateImage(path);
							}
						}
					});
				} else if (code.equals("성공")) {

					// Caches the URL returned under data.imageUrl; bindUi loads the picture from
					// it next time this screen opens.
					String img = jsonObject.getAsJsonObject("data").getAsJsonPrimitive("imageUrl").getAsString();
					PreferenceManager.getInstance().savePic(img);
				}
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(getApplicationContext(), "인터넷 연결 실패", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}


	@Override
	public void onError(final String reason) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
				Toast.makeText(TrainerHome_ProfileUpdate.this, reason, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void onLocationDialog() {
		// Builds three cascading spinners: choosing a city refills the area and detail lists, and
		// choosing an area refills the detail list.
		Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
			@Override
			protected void onBuildDone(Dialog dialog) {

				dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				final Spinner addrCitySpinner, addrAreaSpinner, addrDetailSpinner;

				addrCitySpinner = (Spinner) dialog.findViewById(R.id.user_profile_update_addr_city);
				addrAreaSpinner = (Spinner) dialog.findViewById(R.id.user_profile_update_addr_area);
				addrDetailSpinner = (Spinner) dialog.findViewById(R.id.user_profile_update_addr_detail);

				// The lists start from the first city and its first area, so the dialog opens on
				// those, not on the current location text.
				city = MyUtils.geo.getArrayCity();
				ArrayList<String> cityList = new ArrayList<>(Arrays.asList(city));
				final ArrayAdapter<String> adapter1 = new ArrayAdapter<>(TrainerHome_ProfileUpdate.this, R.layout.row_spn, cityList);
				adapter1.setDropDownViewResource(R.layout.row_spn_dropdown);
				addrCitySpinner.setAdapter(adapter1);

				area = MyUtils.geo.getArrayArea(city[0]);
				ArrayList<String> areaList = new ArrayList<>(Arrays.asList(area));
				final ArrayAdapter<String> adapter2 = new ArrayAdapter<>(TrainerHome_ProfileUpdate.this, R.layout.row_spn, areaList);
				adapter2.setDropDownViewResource(R.layout.row_spn_dropdown);
				addrAreaSpinner.setAdapter(adapter2);

				detail = MyUtils.geo.getArrayDetail(city[0], area[0]);
				ArrayList<String> detailList = new ArrayList<>(Arrays.asList(detail));
				final ArrayAdapter<String> adapter3 = new ArrayAdapter<>(TrainerHome_ProfileUpdate.this, R.layout.row_spn, detailList);
				adapter3.setDropDownViewResource(R.layout.row_spn_dropdown);
				addrDetailSpinner.setAdapter(adapter3);

				addrCitySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(Spinner parent, View view,
											   int position, long id) {
						// A new city resets the remembered area and detail positions to 0,
						// matching the refilled lists, which start at their first item.
						addrArea = 0;
						addrDetail = 0;
						addrCity = position;

						// For position 7 the area spinner is disabled and the details are looked
						// up with a null area.
						if (position == 7) {
							addrAreaSpinner.setEnabled(false);

							if (adapter3.getCount() != 0) {
								adapter3.clear();
							}
							adapter3.addAll(new ArrayList<>(Arrays.asList(MyUtils.geo.getArrayDetail(city[position], null))));
							adapter3.notifyDataSetChanged();

						} else {
							addrAreaSpinner.setEnabled(true);

							if (adapter3.getCount() != 0) {
								adapter3.clear();
							}
							// Looks up the area list again for the new city, so area[0] here
							// belongs to that city, not to the previous one.
							area = MyUtils.geo.getArrayArea(city[addrCity]);
							adapter3.addAll(new ArrayList<>(Arrays.asList(MyUtils.geo.getArrayDetail(city[position], area[0]))));
							adapter3.notifyDataSetChanged();
						}


						// The area list is emptied and, unless the city equals the literal below,
						// refilled with that city's areas; for that literal it stays empty.
						adapter2.notifyDataSetChanged();
						if (adapter2.getCount() != 0) {
							adapter2.clear();
						}

						if (!city[position].equals("세종특별자치시"))
							adapter2.addAll(new ArrayList<>(Arrays.asList(MyUtils.geo.getArrayArea(city[position]))));

						adapter2.notifyDataSetChanged();
					}
				});

				addrAreaSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(Spinner parent, View view,
											   int position, long id) {
						addrDetail = 0;
						addrArea = position;
						if (adapter3.getCount() != 0) {
							adapter3.clear();
						}
						// The area array is refreshed from the current city before indexing it
						// with the selected position.
						area = MyUtils.geo.getArrayArea(city[addrCity]);

						// When the city has no areas, the details are looked up with a null area,
						// as in the position-7 branch of the city listener.
						if (area != null && area.length != 0)
							adapter3.addAll(new ArrayList<>(Arrays.asList(MyUtils.geo.getArrayDetail(city[addrCity], area[position]))));
						else
							adapter3.addAll(new ArrayList<>(Arrays.asList(MyUtils.geo.getArrayDetail(city[addrCity], null))));

						adapter3.notifyDataSetChanged();
					}
				});


				addrDetailSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(Spinner parent, View view,
											   int position, long id) {
						// Only remembers the index; the chosen text is read from the spinners when
						// the dialog is confirmed.
						addrDetail = position;
					}
				});
			}

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {

				// Builds the location text from the selected items; for the city literal the area
				// is "", giving "city  detail" with two spaces, which updateProfile then splits
				// into two tokens.
				String spnItemCity = ((Spinner) fragment.getDialog().findViewById(R.id.user_profile_update_addr_city)).getSelectedItem().toString();
				String spnItemArea = "";
				if (!spnItemCity.equals("세종특별자치시"))
					spnItemArea = ((Spinner) fragment.getDialog().findViewById(R.id.user_profile_update_addr_area)).getSelectedItem().toString();

				String spnItemDetail = ((Spinner) fragment.getDialog().findViewById(R.id.user_profile_update_addr_detail)).getSelectedItem().toString();

				String location = spnItemCity + " " + spnItemArea + " " + spnItemDetail;
				locationView.setText(location);
				// Confirming only updates locationView; nothing is sent until the complete button
				// is pressed.
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				super.onDismiss(dialog);
			}
		};

		builder.positiveAction("확인")
				.negativeAction("취소")
				.contentView(R.layout.user_home_update_location_dialog);
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.setCancelable(true);
		fragment.show(getSupportFragmentManager(), null);
	}

	private void onTagDialog() {
		Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
			@Override
			protected void onBuildDone(Dialog dialog) {

				dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				TagEditText tagEdit = (TagEditText) dialog.findViewById(R.id.tag_dialog);
				// The dialog starts with the tags already shown.
				tagEdit.initSetText(tagView.getText().toString());

			}

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				String tag = ((TagEditText) fragment.getDialog().findViewById(R.id.tag_dialog)).getText().toString();

				String formatedTag = "";

				// Applies the same '#' normalisation as bindUi but without trimming, so the shown
				// text ends in a space; updateProfile trims it before sending and caching.
				if (tag != null) {
					StringTokenizer st = new StringTokenizer(tag);
					while (st.hasMoreElements()) {
						tag = st.nextToken();

						if (!tag.substring(0, 1).equals("#")) {
							tag = "#" + tag + " ";
						} else {
							tag = tag + " ";
						}
						formatedTag += tag;
					}
				}

				tagView.setText(formatedTag);
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				super.onDismiss(dialog);
			}
		};

		builder.positiveAction("확인")
				.negativeAction("취소")
				.contentView(R.layout.user_home_update_tag_dialog);
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.setCancelable(true);
		fragment.show(getSupportFragmentManager(), null);
	}

	private void onCommentDialog() {
		Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
			@Override
			protected void onBuildDone(Dialog dialog) {

				dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				EditText commentEdit = (EditText) dialog.findViewById(R.id.comment_dialog);
				commentEdit.setText(commentView.getText().toString());
				// Places the cursor after the existing comment; the comment has no required
				// length, so an empty comment is accepted.
				commentEdit.setSelection(commentView.getText().toString() != null ? commentView.getText().toString().length() : 0);
			}

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				commentView.setText(((EditText) fragment.getDialog().findViewById(R.id.comment_dialog)).getText().toString());
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				super.onDismiss(dialog);
			}
		};

		builder.positiveAction("확인")
				.negativeAction("취소")
				.contentView(R.layout.user_home_update_comment_dialog);
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.setCancelable(true);
		fragment.show(getSupportFragmentManager(), null);

	}

	private void onNameDialog() {
		Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
			@Override
			protected void onBuildDone(Dialog dialog) {

				dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				EditText nameEdit = (EditText) dialog.findViewById(R.id.name_dialog);
				nameEdit.setText(nameView.getText().toString());
				nameEdit.setSelection(nameView.getText().toString().length());
			}

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				// A name that is blank after trimming is refused with a toast, and because super
				// is not called, the dialog stays open for another try.
				if (((EditText) fragment.getDialog().findViewById(R.id.name_dialog)).getText().toString() != null && ((EditText) fragment.getDialog().findViewById(R.id.name_dialog)).getText().toString().trim().length() >= 1) {
					nameView.setText(((EditText) fragment.getDialog().findViewById(R.id.name_dialog)).getText().toString());
					super.onPositiveActionClicked(fragment);
				} else {
					Toast.makeText(TrainerHome_ProfileUpdate.this, "실명은 필수항목입니다", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				super.onDismiss(dialog);
			}
		};

		builder.positiveAction("확인")
				.negativeAction("취소")
				.contentView(R.layout.user_home_update_name_dialog);
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.setCancelable(true);
		fragment.show(getSupportFragmentManager(), null);

	}

	private void onNicknameDialog() {
		Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
			@Override
			protected void onBuildDone(Dialog dialog) {

				dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				EditText nickNameEdit = (EditText) dialog.findViewById(R.id.nickname_dialog);
				nickNameEdit.setText(nicknameView.getText().toString());
				nickNameEdit.setSelection(nicknameView.getText().toString().length());
			}

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				// Same rule as the name dialog: a blank nickname keeps the dialog open and shows a
				// toast.
				if (((EditText) fragment.getDialog().findViewById(R.id.nickname_dialog)).getText().toString() != null && ((EditText) fragment.getDialog().findViewById(R.id.nickname_dialog)).getText().toString().trim().length() >= 1) {
					nicknameView.setText(((EditText) fragment.getDialog().findViewById(R.id.nickname_dialog)).getText().toString());
					super.onPositiveActionClicked(fragment);
				} else {
					Toast.makeText(TrainerHome_ProfileUpdate.this, "닉네임은 필수항목입니다", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				super.onDismiss(dialog);
			}
		};

		builder.positiveAction("확인")
				.negativeAction("취소")
				.contentView(R.layout.user_home_update_nickname_dialog);
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.setCancelable(true);

		fragment.show(getSupportFragmentManager(), null);

	}

	/**
	 * Every show and hide of the progress dialog passes through here on the main thread: 1 shows
	 * and 0 hides.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// Every hide first asks the chooser manager, when one exists, to remove its
					// thumbnail image, including hides sent from onResume and from text-only
					// requests.
					if (imageChooserManager != null) {
						imageChooserManager.removeThumbnailImg();
					}
					hidePD();
					break;
				case 1:
					showPD();
					break;
			}

		}
	};

	private ProgressDialog progressDialog;

	/**
	 * Creates and shows a dialog only when none is held, so repeated calls keep the single dialog;
	 * it cannot be dismissed by back or outside touches, so only message 0 removes it.
	 */
	private void showPD() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	/**
	 * Dismisses only while the activity is alive but always drops the reference, so a later showPD
	 * creates a fresh dialog.
	 */
	private void hidePD() {
		if (progressDialog != null) {
			if (!isDestroy)
				progressDialog.dismiss();

			progressDialog = null;
		}
	}


	@Override
	protected void onDestroy() {
		// Runs before isDestroy is set, so a dialog still up at destruction is dismissed rather
		// than left attached to the window.
		hidePD();
		isDestroy = true;
		super.onDestroy();
	}
}
