/*
 * Lets the user set a profile photo, a cover photo and a username, all kept in the app's private
 * preferences and in a Profile folder on external storage. onCreate reads colours, font and saved
 * picture names from the preferences, themes the views, shows any saved pictures, and wires every
 * click handler. Tapping a picture view records in pictureType whether a profile or cover photo is
 * being edited, sets the crop shape and swaps to the crop layout. Picking an image fills the crop
 * view through onActivityResult, and cropping ends in onGetCroppedImageComplete. That callback
 * scales and writes the JPEG in the background, records its file name in the preferences, updates
 * the profile views and goes back to the profile layout.
 */
package com.velsaria.diarywithlock;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velsaria.diarywithlock.database.ProRepository;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Progipictre extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnGetCroppedImageCompleteListener {
   /**
    * Holds "profil" or "cover", set by the picture taps and read when a crop completes; any other
    * value, including the initial empty string, takes the cover path when saving.
    */
   String pictureType = "";
   Context context;
   /**
    * Set in onCreate only when the cover preference names a file, so it can stay null; the tap
    * handler checks for null and the delete handler rebuilds it from the preference.
    */
   File coverFile;
   /**
    * Same rules as coverFile, but for the profile photo and the "profil" preference.
    */
   File profileFile;
   /**
    * Stays null until an image comes back from the picker; rotate and crop show a toast and do
    * nothing while it is null.
    */
   Uri selectedUri;
   String fontName;
   /**
    * lightColor and darkColor are the accent colour averaged with white and with a dark grey in
    * onCreate.
    */
   int lightColor;
   int darkColor;
   int accentColor;
   int textColor;
   Typeface typeface;
   CropImageView cropView;
   ImageView croppedView;
   ImageView profileIconView;
   ImageView coverPhotoView;
   ImageView deleteProfileView;
   ImageView deleteCoverView;
   Cirslimgeview circleImageView;
   Button loadButton;
   Button rotateButton;
   Button cropButton;
   Button saveButton;
   EditText usernameEdit;
   LinearLayout profileLayout;
   LinearLayout pictureLayout;
   ProRepository activityHelper;
   private static final Random random = new Random();
   SharedPreferences preferences;
   NoteDatabase themeHelper;
   private final int requestCode = 1;
   private int aspectRatioX = 20;
   private int aspectRatioY = 20;

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putInt("ASPECT_RATIO_X", this.aspectRatioX);
      outState.putInt("ASPECT_RATIO_Y", this.aspectRatioY);
   }

   @Override
   public void onRestoreInstanceState(Bundle outState) {
      super.onRestoreInstanceState(outState);
      this.aspectRatioX = outState.getInt("ASPECT_RATIO_X");
      this.aspectRatioY = outState.getInt("ASPECT_RATIO_Y");
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      
      // The layout must be set before any findViewById below, or each lookup returns null.
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.profilpicture);
      this.context = this;
      this.activityHelper = new ProRepository(this);
      this.themeHelper = new NoteDatabase(this);
      this.themeHelper.openDatabase();
      this.preferences = this.getSharedPreferences(this.getString(R.string.pref), MODE_PRIVATE);
      this.accentColor = this.preferences.getInt("anarenk", Color.parseColor("#3E50B4"));
      this.textColor = this.preferences.getInt("textcolor", Color.parseColor("#000000"));
      this.fontName = this.preferences.getString("font", "roboto/Roboto-Regular.ttf");
      // The font name from the preferences is a path inside the app's assets, with a Roboto file
      // as the default.
      this.typeface = Typeface.createFromAsset(this.getAssets(), this.fontName);
      // With the default accent #3E50B4, the light tint is rgb(158,167,217) and the dark shade is
      // rgb(48,57,107).
      this.lightColor = blendColors(this.accentColor, Color.parseColor("#FFFFFF"));
      this.darkColor = blendColors(this.accentColor, Color.parseColor("#222222"));
      // Status and navigation bar colours can only be set from API level 21; the status bar gets
      // the accent averaged with black.
      if (Build.VERSION.SDK_INT >= 21) {
         this.getWindow().setStatusBarColor(blendColors(this.accentColor, Color.parseColor("#000000")));
         this.getWindow().setNavigationBarColor(this.accentColor);
      }

      this.profileLayout = (LinearLayout)this.findViewById(R.id.profillayout);
      this.pictureLayout = (LinearLayout)this.findViewById(R.id.profilpicturelayout);
      this.cropView = (CropImageView)this.findViewById(R.id.cropImageView);
      // The crop view stays hidden until onActivityResult receives an image to crop.
      this.cropView.setVisibility(View.GONE);
      this.cropView.setOnSetImageUriCompleteListener(this);
      this.cropView.setOnGetCroppedImageCompleteListener(this);
      // A StateListDrawable uses the first state set that matches, and an empty set matches every
      // state, so the empty-set entry must be added last to act as the fallback colour.
      StateListDrawable loadSelector = new StateListDrawable();
      loadSelector.addState(new int[]{16842919}, new ColorDrawable(this.accentColor));
      loadSelector.addState(new int[0], new ColorDrawable(this.darkColor));
      StateListDrawable rotateSelector = new StateListDrawable();
      rotateSelector.addState(new int[]{16842919}, new ColorDrawable(this.accentColor));
      rotateSelector.addState(new int[0], new ColorDrawable(this.darkColor));
      StateListDrawable cropSelector = new StateListDrawable();
      cropSelector.addState(new int[]{16842919}, new ColorDrawable(this.accentColor));
      cropSelector.addState(new int[0], new ColorDrawable(this.darkColor));
      StateListDrawable saveSelector = new StateListDrawable();
      saveSelector.addState(new int[]{16842919}, new ColorDrawable(this.accentColor));
      saveSelector.addState(new int[0], new ColorDrawable(this.darkColor));
      this.loadButton = (Button)this.findViewById(R.id.Button_load);
      this.rotateButton = (Button)this.findViewById(R.id.Button_rotate);
      this.cropButton = (Button)this.findViewById(R.id.Button_crop);
      this.croppedView = (ImageView)this.findViewById(R.id.croppedImageView);
      this.usernameEdit = (EditText)this.findViewById(R.id.editText2);
      this.saveButton = (Button)this.findViewById(R.id.button8);
      this.circleImageView = (Cirslimgeview)this.findViewById(R.id.circlerimage);
      this.profileIconView = (ImageView)this.findViewById(R.id.profil_icon);
      this.coverPhotoView = (ImageView)this.findViewById(R.id.cover_photo);
      this.deleteProfileView = (ImageView)this.findViewById(R.id.imageprofildelete);
      this.deleteCoverView = (ImageView)this.findViewById(R.id.imagecoverdelete);
      
      this.loadButton.setBackgroundDrawable(loadSelector);
      this.rotateButton.setBackgroundDrawable(rotateSelector);
      this.cropButton.setBackgroundDrawable(cropSelector);
      this.profileLayout.setBackgroundColor(this.lightColor);
      this.pictureLayout.setBackgroundColor(this.lightColor);
      
      this.saveButton.setTypeface(this.typeface);
      this.saveButton.setBackgroundDrawable(saveSelector);
      this.circleImageView.setBorderWidth((int)this.getResources().getDimension(R.dimen.ikidip));
      // -1 as an ARGB int is opaque white.
      this.circleImageView.setBorderColor(-1);
      // An empty string, "null" or "NOT EXIST" in these preferences each mean that nothing is
      // saved.
      final String profileFileName = this.preferences.getString("profil", "");
      final String usernameValue = this.preferences.getString("username", "");
      final String coverValue = this.preferences.getString("cover", "");
      // Shared by both blocks below, so when both pictures load, croppedView ends up showing the
      // cover.
      Bitmap CropView;
      if(!profileFileName.isEmpty() && !profileFileName.equals("null") 
       && !profileFileName.equals("NOT EXIST")) {
    	  this.profileFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
               + "/DailyNotes/Profile/" + profileFileName);
    	  // The preference can name a file that has since been deleted, so the file is checked
    	  // before decoding; in every failing case the placeholder icon is shown instead of the
    	  // circle view.
    	  if(this.profileFile.exists()) {
    		  try {
                 CropView = loadSampledBitmap(this.profileFile);
                 this.croppedView.setImageBitmap(CropView);
                 this.circleImageView.setImageBitmap(CropView);
                 this.profileIconView.setVisibility(View.GONE);
                 this.circleImageView.setVisibility(View.VISIBLE);
                 this.deleteProfileView.setVisibility(View.VISIBLE);
              } catch (IOException _hata) {
                 this.profileIconView.setVisibility(View.VISIBLE);
                 this.circleImageView.setVisibility(View.GONE);
                 this.deleteProfileView.setVisibility(View.GONE);
                 _hata.printStackTrace();
              }
    	  } else {
    		  this.profileIconView.setVisibility(View.VISIBLE);
              this.circleImageView.setVisibility(View.GONE);
              this.deleteProfileView.setVisibility(View.GONE);
    	  }
      } else {
    	  this.profileIconView.setVisibility(View.VISIBLE);
          this.circleImageView.setVisibility(View.GONE);
          this.deleteProfileView.setVisibility(View.GONE);
      }
      if(!coverValue.isEmpty() && !coverValue.equals("null") && !coverValue.equals("NOT EXIST")) {
    	  this.coverFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
               + "/DailyNotes/Profile/" + coverValue);
    	 // A missing or unreadable cover leaves coverPhotoView as laid out and only hides its
    	 // delete button.
    	 if(this.coverFile.exists()) {
    		 try {
                 CropView = loadSampledBitmap(this.coverFile);
                 this.croppedView.setImageBitmap(CropView);
                 this.coverPhotoView.setImageBitmap(CropView);
                 this.deleteCoverView.setVisibility(View.VISIBLE);
              } catch (IOException coverError) {
                 this.deleteCoverView.setVisibility(View.GONE);
                 coverError.printStackTrace();
              }      
    	  } else {
    		  this.deleteCoverView.setVisibility(View.GONE);
    	  }
      } else {
    	  this.deleteCoverView.setVisibility(View.GONE);
      }

      if(!usernameValue.isEmpty() && !usernameValue.equals("null") 
       && !usernameValue.equals("NOT EXIST")) {
    	  this.usernameEdit.setText(usernameValue);
      }

      this.rotateButton.setOnClickListener(new OnClickListener() {
         public final void onClick(View v) {
            if(Progipictre.this.selectedUri == null) {
               Toast.makeText(Progipictre.this, Progipictre.this.getResources().getString(R.string.secili), Toast.LENGTH_SHORT).show();
               return;
            }
            // Each tap turns the image a further 90 degrees.
            Progipictre.this.cropView.rotateImage(90);
         }
      });
      this.cropButton.setOnClickListener(new OnClickListener() {
         public final void onClick(View v) {
            if(Progipictre.this.selectedUri == null) {
               Toast.makeText(Progipictre.this, Progipictre.this.getResources().getString(R.string.secili), Toast.LENGTH_SHORT).show();
            } else {
               // The crop runs asynchronously, and its result arrives in
               // onGetCroppedImageComplete.
               Progipictre.this.cropView.getCroppedImageAsync();
            }
         }
      });
      this.loadButton.setOnClickListener(new OnClickListener() {
         public final void onClick(View v) {
            // A result of 0 means the permission is granted; without it this tap only asks for it
            // and returns, so the picker opens only on a tap made while the permission is held.
            if(ActivityCompat.checkSelfPermission(Progipictre.this, "android.permission.WRITE_EXTERNAL_STORAGE") 
             != 0) {       
            	ActivityCompat.requestPermissions(Progipictre.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
               return;
            }          
               Intent pickIntent = new Intent("android.intent.action.PICK", Media.EXTERNAL_CONTENT_URI);
               pickIntent.setType("image/*");
               // Request code 1 is the value onActivityResult checks before loading the picked
               // image into the crop view.
               Progipictre.this.startActivityForResult(Intent.createChooser(pickIntent, ""), 1);
         
         }
      });
      this.usernameEdit.setTypeface(this.typeface);
      this.usernameEdit.setTextColor(this.textColor);
      this.saveButton.setOnClickListener(new OnClickListener() {
         public final void onClick(View v) {
            // An empty name is refused with a toast; otherwise the name is committed and the
            // activity closes with the slide transition.
            if(!Progipictre.this.usernameEdit.getText().toString().isEmpty()) {
               Editor editor = Progipictre.this.getSharedPreferences(Progipictre.this
                .getString(R.string.pref), 0).edit();
               editor.putString("username", Progipictre.this.usernameEdit.getText().toString());
               editor.commit();
               Toast.makeText(Progipictre.this, Progipictre.this.getResources().getString
                (R.string.basarili), Toast.LENGTH_SHORT).show();
               Progipictre.this.usernameEdit.setHint(Progipictre.this.usernameEdit
                .getText().toString());
               Progipictre.this.usernameEdit.setText("");
               Progipictre.this.finish();
               Progipictre.this.overridePendingTransition(R.anim.slide_in_fdfdt,R.anim.slide_out_right);
            } else {
               Toast.makeText(Progipictre.this, Progipictre.this.getResources().getString(R.string.bosolmaz), Toast.LENGTH_SHORT).show();
            }
         }
      });
      // Both profile views get a click listener, since either may become visible later. Both
      // listeners set up the same oval profile crop.
      {
         this.profileIconView.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
               Progipictre.this.pictureType = "profil";
               // A fixed 20:20 ratio with an oval shape gives a circular crop for the round
               // profile view.
               Progipictre.this.cropView.setFixedAspectRatio(true);
               Progipictre.this.cropView.setCropShape(com.theartofdev.edmodo
                .cropper.CropImageView.CropShape.OVAL);
               Progipictre.this.cropView.setAspectRatio(20, 20);
               // The preview shows the saved profile photo if it still exists, and the default
               // user icon otherwise.
               if(Progipictre.this.profileFile != null && Progipictre.this.profileFile.exists()) {
                  try {
                     Progipictre.this.croppedView.setImageBitmap
                      (Progipictre.loadSampledBitmap(Progipictre.this.profileFile));
                  } catch (IOException loadError) {
                     Progipictre.this.croppedView.setImageResource(R.drawable.user_icon);
                     loadError.printStackTrace();
                  }
               } else {
                  Progipictre.this.croppedView.setImageResource(R.drawable.user_icon);
               }
               // The profile layout slides out and the picture layout slides in; onBackPressed
               // reverses this.
               Progipictre.this.profileLayout.startAnimation(AnimationUtils.loadAnimation
                (Progipictre.this, R.anim.slidfdfdout_left));
               Progipictre.this.profileLayout.setVisibility(View.GONE);
               Progipictre.this.pictureLayout.startAnimation(AnimationUtils.loadAnimation
                (Progipictre.this, R.anim.slide_ifdfdight));
               Progipictre.this.pictureLayout.setVisibility(View.VISIBLE);
            }
         });
      }
      {
         this.circleImageView.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
               Progipictre.this.pictureType = "profil";
               Progipictre.this.cropView.setFixedAspectRatio(true);
               Progipictre.this.cropView.setCropShape(com.theartofdev.edmodo
                .cropper.CropImageView.CropShape.OVAL);
               Progipictre.this.cropView.setAspectRatio(20, 20);
               if(Progipictre.this.profileFile != null && Progipictre.this.profileFile.exists()) {
                  try {
                     Progipictre.this.croppedView.setImageBitmap(Progipictre.loadSampledBitmap(Progipictre.this.profileFile));
                  } catch (IOException loadError) {
                     Progipictre.this.croppedView.setImageResource(R.drawable.user_icon);
                     loadError.printStackTrace();
                  }
               } else {
                  Progipictre.this.croppedView.setImageResource(R.drawable.user_icon);
               }
               Progipictre.this.profileLayout.startAnimation(AnimationUtils.loadAnimation
                (Progipictre.this, R.anim.slidfdfdout_left));
               Progipictre.this.profileLayout.setVisibility(View.GONE);
               Progipictre.this.pictureLayout.startAnimation(AnimationUtils.loadAnimation
                (Progipictre.this, R.anim.slide_ifdfdight));
               Progipictre.this.pictureLayout.setVisibility(View.VISIBLE);
            }
         });
      }

      this.coverPhotoView.setOnClickListener(new OnClickListener() {
         public final void onClick(View v) {
            // The 16:9 rectangle matches the 960 by 540 size the cover is scaled to when saved.
            Progipictre.this.pictureType = "cover";
            Progipictre.this.cropView.setFixedAspectRatio(true);
            Progipictre.this.cropView.setCropShape(com.theartofdev.edmodo
             .cropper.CropImageView.CropShape.RECTANGLE);
            Progipictre.this.cropView.setAspectRatio(16, 9);
            if(Progipictre.this.coverFile != null && Progipictre.this.coverFile.exists()) {
               try {
                  Progipictre.this.croppedView.setImageBitmap(Progipictre.loadSampledBitmap(Progipictre.this.coverFile));
               } catch (IOException loadError) {
                  Progipictre.this.croppedView.setImageResource(R.drawable.sonarkaplan);
                  loadError.printStackTrace();
               }
            } else {
               Progipictre.this.croppedView.setImageResource(R.drawable.sonarkaplan);
            }
            Progipictre.this.profileLayout.startAnimation(AnimationUtils.loadAnimation
             (Progipictre.this, R.anim.slidfdfdout_left));
            Progipictre.this.profileLayout.setVisibility(View.GONE);
            Progipictre.this.pictureLayout.startAnimation(AnimationUtils
             .loadAnimation(Progipictre.this, R.anim.slide_ifdfdight));
            Progipictre.this.pictureLayout.setVisibility(View.VISIBLE);
         }
      });
      this.deleteProfileView.setOnClickListener(new OnClickListener() {
         public final void onClick(View v) {
            // Deletion runs only from the positive button; the negative button has a null
            // listener, so it just closes the dialog.
            Builder alertDialogBuilder = new Builder(Progipictre.this);
            alertDialogBuilder.setTitle(Progipictre.this.getString(R.string.sil));
            alertDialogBuilder.setMessage(Progipictre.this.getString(R.string.medyayisil));
            alertDialogBuilder.setPositiveButton(Progipictre.this.getString(R.string.evet), 
            new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
               // Uses the file name currently stored in the preferences.
               // The preference entry itself is left unchanged.
               Progipictre.this.profileFile = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath() 
                + "/DailyNotes/Profile/" + Progipictre.this.preferences.getString("profil", ""));
               // After the file is deleted the circle view is hidden and the placeholder icon
               // comes back.
               if(Progipictre.this.profileFile.exists()) Progipictre.this.profileFile.delete();
               Progipictre.this.circleImageView.setVisibility(View.GONE);
               Progipictre.this.profileIconView.setVisibility(View.VISIBLE);
               Progipictre.this.deleteProfileView.setVisibility(View.GONE);
               }});
            alertDialogBuilder.setNegativeButton(Progipictre.this.getString
             (R.string.hayir),null).show();
         }
      });
      this.deleteCoverView.setOnClickListener(new OnClickListener() {
         public final void onClick(View v) {
            Builder alertDialogBuilder = new Builder(Progipictre.this);
            alertDialogBuilder.setTitle(Progipictre.this.getString(R.string.sil));
            alertDialogBuilder.setMessage(Progipictre.this.getString(R.string.medyayisil));
            alertDialogBuilder.setPositiveButton(Progipictre.this.getString(R.string.evet),
        	new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
               Progipictre.this.coverFile = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath() 
                + "/DailyNotes/Profile/" + Progipictre.this.preferences.getString("cover", ""));
               if(Progipictre.this.coverFile.exists()) Progipictre.this.coverFile.delete();
               // Unlike the profile photo, the cover view stays visible and is reset to the
               // placeholder image.
               Progipictre.this.coverPhotoView.setImageResource(R.drawable.sonarkaplan);
               Progipictre.this.deleteCoverView.setVisibility(View.GONE);
            }});
            alertDialogBuilder.setNegativeButton(Progipictre.this.getString(R.string.hayir),null).show();
         }
      });
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent intent) {
      // A result code of 0 is a cancelled pick, which changes nothing.
      if(resultCode != 0) {
         if(requestCode == 1) {
            this.selectedUri = intent.getData();
            CropImageView v = this.cropView;
            Uri uri = this.selectedUri;
            // The image loads asynchronously and onSetImageUriComplete reports the outcome.
            v.setImageUriAsync(uri);
         } else {
            super.onActivityResult(requestCode, resultCode, intent);
         }
         // This runs for any non-cancelled result, hiding the preview and showing the same crop
         // view held in cropView.
         this.croppedView.setVisibility(View.GONE);
         this.findViewById(R.id.cropImageView).setVisibility(View.VISIBLE);
      }
   }

   // Stretches the bitmap to exactly newWidth x newHeight.
   public static Bitmap scaleBitmap(Bitmap bitmap, int newHeight, int newWidth) {
      // Scale factors are target over source per axis, so a 480 by 480 crop sent to 320 by 320
      // uses 0.667 on both axes.
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      float scaleWidth = (float)newWidth / (float)width;
      float scaleHeight = (float)newHeight / (float)height;
      Matrix matrix = new Matrix();
      matrix.postScale(scaleWidth, scaleHeight);
      Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
      return scaledBitmap;
   }

   @Override
   public void onBackPressed() {
      // From the profile layout, back closes the activity; from the picture layout it only slides
      // the profile layout back in.
      if(this.profileLayout.getVisibility() == View.VISIBLE) {
         this.finish();
         this.overridePendingTransition(R.anim.slide_in_fdfdt,R.anim.slide_out_right);
         super.onBackPressed();
      } else {
         this.profileLayout.startAnimation(AnimationUtils.loadAnimation
          (this, R.anim.slide_in_fdfdt));
         this.profileLayout.setVisibility(View.VISIBLE);
         this.pictureLayout.startAnimation(AnimationUtils.loadAnimation
          (this, R.anim.slide_out_right));
         this.pictureLayout.setVisibility(View.GONE);
      }

   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
   }

   /**
    * Decodes a file in two passes to keep bitmaps near 1000 pixels on their longest side. It
    * returns null when the second decode cannot open the file or BitmapFactory cannot decode it.
    */
   public static Bitmap loadSampledBitmap(File f) throws IOException {
      // First pass reads only the image bounds to pick a power-of-two sample size.
      Options o = new Options();
      o.inJustDecodeBounds = true;
      FileInputStream fis = new FileInputStream(f);
      BitmapFactory.decodeStream(fis, null, o);
      fis.close();
      int scaleFactor = 1;
      // Images up to 1000 pixels on both sides decode at full size. For a longest side of 2000,
      // ln(0.5)/ln(0.4) is about 0.76, ceil gives 1, and the factor is 2; for 4000 the ratio is
      // about 1.51, giving 4.
      if(o.outHeight > 1000 || o.outWidth > 1000) {
         scaleFactor = (int)Math.pow(2.0D, (double)((int)Math.ceil(Math
          .log((double)1000 / (double)Math.max(o.outHeight, o.outWidth)) 
          / Math.log(0.4D))));
      }

      Options o2 = new Options();
      // inSampleSize keeps one pixel in each factor along both axes, so a factor of 2 on a 2000 by
      // 1500 image gives 1000 by 750.
      o2.inSampleSize = scaleFactor;
      Bitmap b = null;

      try {
         InputStream in = new FileInputStream(f);
         b = BitmapFactory.decodeStream(in, null, o2);
         in.close();
      } catch (FileNotFoundException notFound) {
         notFound.printStackTrace();
      }

      return b;
   }

   @Override
   public final void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
      // Only reports the result of loading the picked image; the crop view itself displays it.
      if(error == null) {
         String s = this.getResources().getString(R.string.resimeklemebasarili);
         Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
      } else {
         String s = this.getResources().getString(R.string.resimeklemehatali);
         Toast.makeText(this, s, Toast.LENGTH_LONG).show();
      }

   }

   // Averages two colours channel by channel.
   private static int blendColors(int color1, int color2) {
      // Alpha is dropped because Color.rgb returns an opaque colour; for example, #3E50B4 with
      // #222222 gives (62+34)/2=48, (80+34)/2=57 and (180+34)/2=107.
      int red1 = Color.red(color1);
      int green1 = Color.green(color1);
      int blue1 = Color.blue(color1);
      int red2 = Color.red(color2);
      int green2 = Color.green(color2);
      int blue2 = Color.blue(color2);
      int red = (red1 + red2) / 2;
      int green = (green1 + green2) / 2;
      int blue = (blue1 + blue2) / 2;
      return Color.rgb(red, green, blue);
   }

   @Override
   public final void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {
      // A failed crop or a null bitmap only shows the crop-problem toast.
      if(error == null && bitmap != null) {
         // Copied to a final local so that the background task and its result use the type chosen
         // for this crop, even if a picture view is tapped again meanwhile.
         final String type = this.pictureType;
         new AsyncTask() {
        	public final Object doInBackground(Object[] images) {
        	 // Scaling and file writing run off the main thread; onPostExecute then updates the
        	 // views on the main thread.
        	 return saveScaledBitmap((Bitmap[])images);  
        	} 
        	public final void onPostExecute(Object response) {
               Bitmap response1 = (Bitmap)response;
               // A null result means scaling or writing threw, so the preferences and views are
               // left as they were.
               if(response1 == null) {
                  Toast.makeText(Progipictre.this, Progipictre.this.getResources().getString(R.string.resimkirpmaproblem), Toast.LENGTH_LONG).show();
                  return;
               }
               Editor editor = Progipictre.this.getSharedPreferences
                (Progipictre.this.getString(R.string.pref), 0).edit();
               if(type.equals("profil")) {
                  // The stored value is the file name written by saveScaledBitmap, so onCreate can
                  // load it from the Profile folder on the next launch.
                  editor.putString("profil", "user_photo");
                  editor.commit();
                  Progipictre.this.profileIconView.setVisibility(View.GONE);
                  Progipictre.this.circleImageView.setVisibility(View.VISIBLE);
                  Progipictre.this.circleImageView.setImageBitmap(response1);
                  Progipictre.this.deleteProfileView.setVisibility(View.VISIBLE);
               } else {
                  editor.putString("cover", "user_cover");
                  editor.commit();
                  Progipictre.this.deleteCoverView.setVisibility(View.VISIBLE);
                  Progipictre.this.coverPhotoView.setImageBitmap(response1);
               }
               // The crop view is hidden again, so a new image must be picked before another crop.
               Progipictre.this.cropView.setVisibility(View.GONE);
               Progipictre.this.croppedView.setVisibility(View.VISIBLE);
               Toast.makeText(Progipictre.this, Progipictre.this.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
               // Since the picture layout is showing, this slides the profile layout back in
               // rather than closing the activity.
               Progipictre.this.onBackPressed();
            }

            public final void onPreExecute() {
               super.onPreExecute();
            }
            
            private Bitmap saveScaledBitmap(Bitmap... params) {
        	   FileOutputStream fOut = null;
               Bitmap photo = null;
        	   try {
        		   File profileFolder = new File(Environment
        		    .getExternalStorageDirectory().getAbsolutePath() 
        		    + "/DailyNotes/Profile/");
        		   // mkdirs creates the Profile folder and any missing parents on first use; if it
        		   // already exists nothing changes.
        		   profileFolder.mkdirs();
        		   if(type.equals("profil")) { 
        			   fOut = new FileOutputStream(new File(profileFolder, "user_photo"));
        			// Profile photos become 320 by 320 whatever the crop size; each save
        			// overwrites the single fixed file.
        			photo = scaleBitmap(params[0], 320, 320);   
        		   } else {
        			   fOut = new FileOutputStream(new File(profileFolder, "user_cover"));
        			// The height comes before the width, so the cover becomes 960 wide by 540
        			// tall, a 16:9 picture.
        			photo = scaleBitmap(params[0], 540, 960);
        		   }
                   // JPEG at quality 90, written to a file name with no extension.
                   photo.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                   fOut.flush();
                   fOut.close();
        		   } catch(Exception e) {
        				e.printStackTrace();
        				photo = null;
        			}
        	   // If an exception is thrown, the stack trace is printed and null is returned.
        	   return photo;
        	        	  
            }
         }.execute(new Bitmap[]{bitmap});
      } else {
         String s = this.getResources().getString(R.string.resimkirpmaproblem);
         Toast.makeText(this, s, Toast.LENGTH_LONG).show();
      }

   }
}
