/*
 * Runs a one-screen editor that cuts the subject out of a photo and stacks the cut-outs over a
 * chosen background. onCreate loads the starting picture into the eraser screen. There the nested
 * EraserView clears pixels along the strokes kept in the static undoStrokes and redoStrokes lists,
 * and pans through the shared static currentMatrix. The eraser's back button turns the result into
 * a new PhotoEditView layer in myRelative and a ThumbnailView in the history strip, with
 * editLayers and thumbViews kept in the same order as those view groups. Save, share and wallpaper
 * all work on what captureView renders from midRelative.
 */
package com.dalrotix.background.changer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Registers itself with the default shared preferences in onCreate; its onSharedPreferenceChanged
 * has an empty body, so preference writes such as the stored wallpaper path cause no reaction
 * here.
 */
public class MainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Folder under the external storage root that holds the camera output user_bg.jpg and
     * wallpaper.png; the save button writes to the same folder, spelled without the trailing
     * slash.
     */
    private static final String ROOT_LOCATION = "/Background Eraser/";
    /**
     * One fixed name, so each wallpaper export replaces the one before; saveWallpaper deletes an
     * existing file first.
     */
    private static final String WALL_PAPER_FILE = "wallpaper.png";
    /**
     * Key under which the absolute path of the last wallpaper PNG is committed to the default
     * shared preferences.
     */
    private static final String IMAGE_PREFERENCE = "bgImagePref";
    // translucent black tint shown while an icon is pressed
    private static final int PRESSED = 0x77000000;

    /**
     * Offset in pixels from the finger to the point that erases, read by every EraserView.
     * Progress p on its seek bar gives (p-50)*2, so progress 50 gives 0, 20 gives -60 and 80 gives
     * 60.
     */
    protected static float adjustX;
    protected static float adjustY;
    /**
     * Set while pan mode is on. EraserView.onDraw then always takes the branch that draws
     * baseBitmap through currentMatrix, whatever cachedBitmap holds.
     */
    protected static boolean showSaved;
    /**
     * Position of the last effect icon pressed. applyResult reads it to clear that icon's pressed
     * tint once the filter has finished.
     */
    static int colorEffectIndex;
    /**
     * Pan transform shared by the eraser reset handlers and every EraserView. savedMatrix holds
     * its value at touch-down, so each move sets the total offset from that point rather than
     * adding to the last move.
     */
    static Matrix currentMatrix = new Matrix();
    static Matrix savedMatrix = new Matrix();
    /**
     * Erase strokes in drawing order. Being static, a rebuilt EraserView replays the same list. A
     * new stroke empties redoStrokes; eraser undo moves the last stroke to redoStrokes and redo
     * moves it back.
     */
    public static ArrayList<PositionedPath> undoStrokes = new ArrayList<PositionedPath>();
    public static ArrayList<PositionedPath> redoStrokes = new ArrayList<PositionedPath>();
    /**
     * True while the brush-size panel is shown; reset, undo and redo stay disabled for that time.
     */
    protected boolean brushSizeOpen;
    /**
     * Height of the erasing area: the screen height less the option bar and seek bar row, computed
     * in the global layout callback. It is passed to each EraserView and is zero until that
     * callback runs.
     */
    protected int workHeight;
    protected RelativeLayout.LayoutParams workLayoutParams;
    protected TransformableImageView bgAdjustView;
    private RelativeLayout mainMidLayout;
    ImageButton bgDownButton;
    ImageButton colorDownButton;
    protected Dialog progressDialog;
    private RelativeLayout mainLayout;
    /**
     * History thumbnails in the same order as the children of historyLayout and parallel to
     * editLayers; delete, undo and bringToFront index both lists by position.
     */
    private ArrayList<ThumbnailView> thumbViews;
    /**
     * Hold the one layer and thumbnail last taken away by the delete button. Delete clears both
     * lists before adding, so undo can bring back only the most recent removal.
     */
    private ArrayList<ThumbnailView> redoThumbs;
    private ArrayList<PhotoEditView> redoImages;
    private ImageButton undoButton;
    private Dialog exitDialog;
    private ImageView predefinedView;
    /**
     * File path of the last camera or gallery picture, resolved in onActivityResult; it stays null
     * when no path can be found.
     */
    private String selectedPath;
    private SharedPreferences.Editor prefEditor;
    private RelativeLayout workspaceLayout;
    private LinearLayout eraseOptionsLayout;
    /**
     * Bitmap the next color effect works on. It is chosen when the effects panel opens: the top
     * layer's bitmap, or the background when there are no layers.
     */
    private Bitmap pendingBitmap;
    private ImageButton deleteButton;
    private LinearLayout fgSelectLayout;
    /**
     * Layers shown in myRelative, bottom to top. The last element carries the border and is the
     * one effects, delete and capture act on. Element i must be child i of myRelative, since
     * bringToFront removes views by position.
     */
    ArrayList<PhotoEditView> editLayers;
    private ImageView bgThumb15;
    private ImageView bgThumb6;
    private ImageView bgThumb7;
    private ImageView bgThumb8;
    private ImageView bgThumb9;
    private ImageView bgThumb10;
    private ImageView bgThumb11;
    private ImageView bgThumb12;
    private ImageView bgThumb13;
    private ImageView bgThumb14;
    private ImageView bgThumb4;
    private ImageView bgThumb5;
    private ImageView bgThumb3;
    private ImageView bgThumb2;
    private ImageView bgThumb1;
    private ImageView bgThumb0;
    private ImageView effectView0;
    private ImageView effectView1;
    private ImageView effectView2;
    private ImageView effectView3;
    private ImageView effectView4;
    private ImageView effectView5;
    private ImageView effectView6;
    private ImageView effectView7;
    private ImageView effectView8;
    private ImageView effectView9;
    private ImageView effectView10;
    private LinearLayout bgSelectLayout;
    /**
     * Set by startEraser; cleared once the eraser result has become a layer, or when the exit
     * button is pressed.
     */
    private boolean busy;
    /**
     * Degrees, from the launching intent or the EXIF tag, applied with Matrix.postRotate to each
     * decoded picture.
     */
    private int rotation;
    private LinearLayout historyLayout;
    private RelativeLayout erasingLayout;
    private int screenWidth;
    private int screenHeight;
    private LinearLayout predefinedLayout;
    private LinearLayout colorEffectsLayout;
    private RelativeLayout eraserDialogLayout;
    private ImageView eraseImageView;
    private ImageButton eraseResetButton;
    private ImageButton eraseUndoButton;
    private ImageButton eraseRedoButton;
    private ImageButton eraseZoomButton;
    private LinearLayout brushSizeLayout;
    private LinearLayout seekbarsLayout;
    private RelativeLayout bgAdjustLayout;
    private RelativeLayout bgAdjustContainer;
    RelativeLayout midRelative;
    RelativeLayout mainRelative;
    LinearLayout bottomLayout;
    /**
     * Size given to mainMidLayout: the full width of mainRelative, and its height less the bottom
     * bar.
     */
    int layoutWidth, layoutHeight;
    int bottomHeight;
    Bitmap sourceBitmap;
    Button positiveButton, negativeButton;
    RelativeLayout.LayoutParams workLayoutParamsTemp;
    Animation fadeInAnimation, fadeOutAnimation;
    /**
     * Null until the first touch of the workspace, or a press of zoom or brush size, builds it
     * through resetEraser. It goes back to null when the eraser screen closes or a new foreground
     * arrives.
     */
    protected EraserView eraser;
    /**
     * Set by the background camera and gallery buttons and cleared by the foreground ones.
     * onActivityResult uses it to send the picture to the background instead of the eraser, and
     * clears it once it has been used.
     */
    protected boolean pickingForBg;
    /**
     * Bitmap each EraserView is built from; eraser undo, redo and reset rebuild from it. After the
     * eraser screen closes it holds the exported or unedited result.
     */
    protected Bitmap erasedBitmap;
    protected int midWidth;
    protected int midHeight;
    /**
     * Each flips on every press of its toggle button, so it records the last toggle, not whether
     * the panel is visible now.
     */
    protected boolean bgSelectOpen;
    protected boolean fgSelectOpen;
    RelativeLayout myRelative;
    /**
     * Current background bitmap, decoded from a bundled drawable or taken from the adjust view.
     * The effects panel works on it when there are no layers.
     */
    Bitmap predefinedBitmap = null;

    /**
     * Builds the whole screen: finds the views, loads the starting picture into the eraser screen
     * and wires every control. The eraser screen shows first, and the main editor stays hidden
     * until the eraser's back button finishes.
     */
    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        final ImageButton fgToggleButton, bgToggleButton, effectsButton, bgCameraButton, bgPredefinedButton, bgUserButton;
        final ImageButton saveButton, sendButton, wallButton, fgCameraButton, fgUserButton;
        final ImageButton	bgAdjustOkButton, bgAdjustBackButton, brushSizeButton, eraserBackButton;

        final SeekBar adjustXBar, adjustYBar, brushSizeBar;

        // Counts thumbnails added: each new thumbnail takes the current value as its index, and
        // the counter then goes up by one.
        historyIndex = 0;
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this);
        // The editor from these same preferences later stores the wallpaper path.
        preferences.registerOnSharedPreferenceChangeListener(this);
        prefEditor=preferences.edit();
        mainLayout=(RelativeLayout)findViewById(R.id.relative);
        eraserDialogLayout=(RelativeLayout)findViewById(R.id.eraser_main_dialog);
        eraseImageView=(ImageView)findViewById(R.id.erase_image);
        editLayers=new ArrayList<PhotoEditView>();
        redoImages=new ArrayList<PhotoEditView>();
        thumbViews=new ArrayList<ThumbnailView>();
        redoThumbs=new ArrayList<ThumbnailView>();
        predefinedView=(ImageView)findViewById(R.id.predefined);
        fgToggleButton=(ImageButton)findViewById(R.id.select_photo);
        bgToggleButton=(ImageButton)findViewById(R.id.select_bg);
        effectsButton=(ImageButton)findViewById(R.id.effects);
        bottomLayout=(LinearLayout)findViewById(R.id.bottom_relative1);
        midRelative=(RelativeLayout)findViewById(R.id.mid_relative);
        mainRelative=(RelativeLayout)findViewById(R.id.main_relative);
        mainMidLayout=(RelativeLayout)findViewById(R.id.main_mid_relative);
        saveButton=(ImageButton)findViewById(R.id.save_button);
        sendButton=(ImageButton)findViewById(R.id.send_button);
        wallButton=(ImageButton)findViewById(R.id.wall_button);
        undoButton=(ImageButton)findViewById(R.id.undo);
        deleteButton=(ImageButton)findViewById(R.id.delete);
        myRelative=(RelativeLayout)findViewById(R.id.my_relative);
        fgSelectLayout=(LinearLayout)findViewById(R.id.fg_sel_lay);
        bgSelectLayout=(LinearLayout)findViewById(R.id.bg_sel_lay);
        bgCameraButton=(ImageButton)findViewById(R.id.bg_select_camera);
        bgPredefinedButton=(ImageButton)findViewById(R.id.bg_select_predefined);
        bgUserButton=(ImageButton)findViewById(R.id.bg_select_user_defined);
        fgCameraButton=(ImageButton)findViewById(R.id.fg_select_camera);
        fgUserButton=(ImageButton)findViewById(R.id.fg_select_user_defined);
        historyLayout=(LinearLayout)findViewById(R.id.preview);
        predefinedLayout=(LinearLayout)findViewById(R.id.predefined_lay);
        colorEffectsLayout=(LinearLayout)findViewById(R.id.color_efects_lay);
        bgThumb0=(ImageView)findViewById(R.id.bg_0);
        bgThumb1=(ImageView)findViewById(R.id.bg_1);
        bgThumb2=(ImageView)findViewById(R.id.bg_2);
        bgThumb3=(ImageView)findViewById(R.id.bg_3);
        bgThumb4=(ImageView)findViewById(R.id.bg_4);
        bgThumb5=(ImageView)findViewById(R.id.bg_5);
        bgThumb6=(ImageView)findViewById(R.id.bg_6);
        bgThumb7=(ImageView)findViewById(R.id.bg_7);
        bgThumb8=(ImageView)findViewById(R.id.bg_8);
        bgThumb9=(ImageView)findViewById(R.id.bg_9);
        bgThumb10=(ImageView)findViewById(R.id.bg_10);
        bgThumb11=(ImageView)findViewById(R.id.bg_11);
        bgThumb12=(ImageView)findViewById(R.id.bg_12);
        bgThumb13=(ImageView)findViewById(R.id.bg_13);
        bgThumb14=(ImageView)findViewById(R.id.bg_14);
        bgThumb15=(ImageView)findViewById(R.id.bg_15);
        bgDownButton=(ImageButton)findViewById(R.id.bg_down);
        colorDownButton=(ImageButton)findViewById(R.id.color_down);
        effectView0=(ImageView)findViewById(R.id.imageView0);
        effectView1=(ImageView)findViewById(R.id.imageView1);
        effectView2=(ImageView)findViewById(R.id.imageView2);
        effectView3=(ImageView)findViewById(R.id.imageView3);
        effectView4=(ImageView)findViewById(R.id.imageView4);
        effectView5=(ImageView)findViewById(R.id.imageView5);
        effectView6=(ImageView)findViewById(R.id.imageView6);
        effectView7=(ImageView)findViewById(R.id.imageView7);
        effectView8=(ImageView)findViewById(R.id.imageView8);
        effectView9=(ImageView)findViewById(R.id.imageView9);
        effectView10=(ImageView)findViewById(R.id.imageView10);
        bgAdjustLayout=(RelativeLayout)findViewById(R.id.bg_adjust_lay);
        bgAdjustContainer=(RelativeLayout)findViewById(R.id.bg_adjust);
        bgAdjustOkButton=(ImageButton)findViewById(R.id.bg_adjust_ok);
        bgAdjustBackButton=(ImageButton)findViewById(R.id.bg_adjust_back);
        seekbarsLayout=(LinearLayout)findViewById(R.id.seekbarss);
        adjustYBar=(SeekBar)findViewById(R.id.seekBar1);
        adjustXBar=(SeekBar)findViewById(R.id.seekBar2);
        eraseOptionsLayout=(LinearLayout)findViewById(R.id.erase_Relative_options);
        workspaceLayout=(RelativeLayout)findViewById(R.id.workspace);
        brushSizeButton=(ImageButton)findViewById(R.id.eraser_brush_size);
        eraseResetButton=(ImageButton)findViewById(R.id.eraser_reset);
        eraserBackButton=(ImageButton)findViewById(R.id.eraser_back);
        eraseUndoButton=(ImageButton)findViewById(R.id.erase_undo);
        eraseRedoButton=(ImageButton)findViewById(R.id.erase_redo);
        eraseZoomButton=(ImageButton)findViewById(R.id.erase_zoom);
        erasingLayout=(RelativeLayout)findViewById(R.id.erasing_lay);
        brushSizeBar = (SeekBar) findViewById(R.id.seek1);
        brushSizeLayout=(LinearLayout)findViewById(R.id.brush_size_lay);

        //set unwanted layouts to invisible that we only start with the one we want
        mainLayout.setVisibility(View.INVISIBLE);
        eraserDialogLayout.setVisibility(View.VISIBLE);
        //first load bitmap
        BitmapFactory.Options options=new BitmapFactory.Options();
        // Sample size 2 halves each side on decode, e.g. a 4000x3000 file decodes to 2000x1500,
        // before downscaleSource may halve it again.
        options.inSampleSize=2;
        //get the path from the intent and create the big source bitmap.
        Bundle extras=getIntent().getExtras();
        // With isfrom 1 the caller passes both the path and the rotation. Otherwise the path comes
        // as imagePath, and the rotation is read from the file's EXIF data.
        if(extras.getInt("isfrom")==1){
            try{
                String path=extras.getString("path");
                rotation=extras.getInt("rotate");
                sourceBitmap=BitmapFactory.decodeFile(path,options);
                downscaleSource(sourceBitmap.getWidth(),sourceBitmap.getHeight());
            }catch(OutOfMemoryError | Exception ex){
                ex.printStackTrace();
            }
        }else{
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inSampleSize = 1;
            String path = getIntent().getStringExtra("imagePath");
            // The pick intent is built only for its data URI, the media store images URI that
            // readRotation passes to notifyChange.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            rotation=readRotation(this, i.getData(), path);
            // Sample size 1 decodes at full size; downscaleSource then halves until both sides are
            // at most 1600.
            sourceBitmap=BitmapFactory.decodeFile(path ,options1);
            // A missing or undecodable file leaves sourceBitmap null, and nothing is shown.
            if(sourceBitmap!=null){
                downscaleSource(sourceBitmap.getWidth(),sourceBitmap.getHeight());
            }
        }
        //get display dimensions
        DisplayMetrics disp=getResources().getDisplayMetrics();
        screenWidth=disp.widthPixels;
        screenHeight=disp.heightPixels;
        //rotate the source according to its orientation
        if(sourceBitmap!=null){
            // Rotates by the rotation angle. createBitmap with filter true smooths the pixels, and
            // 0 degrees gives a bitmap of the same size.
            Matrix matrix=new Matrix();
            matrix.postRotate(rotation);
            sourceBitmap=Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            eraseImageView.setImageBitmap(sourceBitmap);
            //lazily create the eraser on the first touch
            workspaceLayout.setOnTouchListener(new OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try{
                        if(MainActivity.this.eraser==null){
                            resetEraser();

                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    // Returning false lets the workspace go on handling the event; the null check
                    // keeps later touches from building a second eraser.
                    return false;
                }
            });
            //confirm the adjusted background
            bgAdjustOkButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try{
                        if(bgAdjustView!=null){
                            // The adjust view's bitmap becomes the new background. Without a view,
                            // only the layouts switch back.
                            predefinedBitmap=bgAdjustView.getBitmap();
                            predefinedView.setImageBitmap(predefinedBitmap);
                        }
                        // The adjust view is removed on both buttons, so showBgAdjust adds a fresh
                        // one for each background pick.
                        bgAdjustContainer.removeView(bgAdjustView);
                    }catch(Exception ex){ex.printStackTrace();}
                    bgAdjustLayout.setVisibility(View.INVISIBLE);
                    mainLayout.setVisibility(View.VISIBLE);
                }
            });
            //discard the adjusted background
            bgAdjustBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        bgAdjustContainer.removeView(bgAdjustView);
                    }catch(Exception ex){ex.printStackTrace();}
                    bgAdjustLayout.setVisibility(View.INVISIBLE);
                    mainLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        fadeInAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.layout_up);
        fadeOutAnimation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.layout_down);
        //size the layouts once the measured dimensions are known
        mainMidLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                mainRelative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                midWidth=mainRelative.getMeasuredWidth();
                midHeight=mainRelative.getMeasuredHeight();
                bottomHeight=bottomLayout.getHeight();
                layoutWidth=midWidth;
                // Example: mainRelative 1200 tall with a 200-high bottom bar gives a 1000-high
                // main area and a 200 bottom margin, so the bar stays visible below it.
                layoutHeight=midHeight-bottomHeight;
                workLayoutParamsTemp=new RelativeLayout.LayoutParams(layoutWidth,layoutHeight);
                workLayoutParamsTemp.setMargins(0, 0, 0, bottomHeight);
                mainMidLayout.setLayoutParams(workLayoutParamsTemp);
                myRelative.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
                midRelative.setGravity(Gravity.CENTER);
                // Indents the foreground source panel by a sixth of the width plus 5, e.g. 105 for
                // a 600-wide area.
                fgSelectLayout.setPadding(midWidth/6+5, 0, 0, 0);
                int spacerHeight1=eraseOptionsLayout.getHeight(),spacerHeight2=seekbarsLayout.getHeight();
                // Example: a 1920-high screen with a 150-high option bar and a 170-high seek bar
                // row leaves 1600 for the erasing area, whose margins keep both bars clear.
                workHeight=screenHeight-spacerHeight1-spacerHeight2;
                workLayoutParams=new RelativeLayout.LayoutParams(midWidth,workHeight);
                workLayoutParams.setMargins(0, spacerHeight2, 0, spacerHeight1);
                erasingLayout.setLayoutParams(workLayoutParams);
            }
        });
        //just to make sure that nothing will happen when they are pressed yet
        undoButton.setAlpha(100);
        // setAlpha with an int sets the image alpha from 0 to 255. 100 dims a button that cannot
        // be clicked and 255 restores it, a pattern every enable and disable below follows.
        undoButton.setClickable(false);
        deleteButton.setAlpha(100);
        deleteButton.setClickable(false);
        eraseUndoButton.setAlpha(100);
        eraseUndoButton.setClickable(false);
        eraseRedoButton.setAlpha(100);
        eraseRedoButton.setClickable(false);
        eraseResetButton.setAlpha(100);
        eraseResetButton.setClickable(false);
        int seekProgress=adjustXBar.getProgress();
        //map the progress to an offset around the middle, 2 pixels a step as in the bar listeners
        if(seekProgress<50)
            adjustX=-(50-seekProgress)*2;
        else if(seekProgress>50)
            adjustX=(seekProgress-50)*2;
        else
            adjustX=0;
        // Example: progress 35 gives adjustY -30 and progress 80 gives 60, the rule the Y bar
        // listener applies on each change.
        seekProgress=adjustYBar.getProgress();
        if(seekProgress<50)
            adjustY=-(50-seekProgress)*2;
        else if(seekProgress>50)
            adjustY=(seekProgress-50)*2;
        else
            adjustY=0;
        // Starts a camera capture for the background. The picture is written to user_bg.jpg in the
        // app folder and comes back under request code 1.
        bgCameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingForBg=true;
                bgSelectLayout.setAnimation(fadeOutAnimation);
                bgSelectLayout.setVisibility(View.INVISIBLE);
                if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
                    Intent cameraIntent=new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    try{
                        File root=new File(Environment.getExternalStorageDirectory()+ ROOT_LOCATION);
                        // mkdirs returns false when the folder already exists; the branch does
                        // nothing either way.
                        if (root.mkdirs()) {
                            System.out.println("");
                        }
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(root, "user_bg.jpg")));
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    startActivityForResult(cameraIntent, 1);
                }else{
                    Toast.makeText(getApplicationContext(), "camera has been used by some other applications please close them ", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Closes the panel of bundled backgrounds. The pressed tint is set and cleared within the
        // same click.
        bgDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgDownButton.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgDownButton.invalidate();
                predefinedLayout.setVisibility(View.INVISIBLE);
                predefinedLayout.startAnimation(fadeOutAnimation);
                bgDownButton.getDrawable().clearColorFilter();
                bgDownButton.invalidate();
                System.gc();
            }
        });
        // Each thumbnail n loads bundled drawable n+1 through loadPredefined, e.g. bgThumb0 loads
        // bg_1 and bgThumb15 loads bg_16.
        bgThumb0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb0.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb0.invalidate();
                loadPredefined(0);
                bgThumb0.getDrawable().clearColorFilter();
                bgThumb0.invalidate();
            }
        });
        bgThumb1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb1.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb1.invalidate();
                loadPredefined(1);
                bgThumb1.getDrawable().clearColorFilter();
                bgThumb1.invalidate();
            }
        });
        bgThumb2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb2.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb2.invalidate();
                loadPredefined(2);
                bgThumb2.getDrawable().clearColorFilter();
                bgThumb2.invalidate();
            }
        });
        bgThumb3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb3.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb3.invalidate();
                loadPredefined(3);
                bgThumb3.getDrawable().clearColorFilter();
                bgThumb3.invalidate();
            }
        });
        bgThumb4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb4.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb4.invalidate();
                loadPredefined(4);
                bgThumb4.getDrawable().clearColorFilter();
                bgThumb4.invalidate();
            }
        });
        bgThumb5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb5.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb5.invalidate();
                loadPredefined(5);
                bgThumb5.getDrawable().clearColorFilter();
                bgThumb5.invalidate();
            }
        });
        bgThumb6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb6.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb6.invalidate();
                loadPredefined(6);
                bgThumb6.getDrawable().clearColorFilter();
                bgThumb6.invalidate();
            }
        });
        bgThumb7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb7.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb7.invalidate();
                loadPredefined(7);
                bgThumb7.getDrawable().clearColorFilter();
                bgThumb7.invalidate();
            }
        });
        bgThumb8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb8.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb8.invalidate();
                loadPredefined(8);
                bgThumb8.getDrawable().clearColorFilter();
                bgThumb8.invalidate();
            }
        });
        bgThumb9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb9.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb9.invalidate();
                loadPredefined(9);
                bgThumb9.getDrawable().clearColorFilter();
                bgThumb9.invalidate();
            }
        });
        bgThumb10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb10.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb10.invalidate();
                loadPredefined(10);
                bgThumb10.getDrawable().clearColorFilter();
                bgThumb10.invalidate();
            }
        });
        bgThumb11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb11.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb11.invalidate();
                loadPredefined(11);
                bgThumb11.getDrawable().clearColorFilter();
                bgThumb11.invalidate();
            }
        });
        bgThumb12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb12.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb12.invalidate();
                loadPredefined(12);
                bgThumb12.getDrawable().clearColorFilter();
                bgThumb12.invalidate();
            }
        });
        bgThumb13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb13.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                bgThumb13.invalidate();
                loadPredefined(13);
                bgThumb13.getDrawable().clearColorFilter();
                bgThumb13.invalidate();
            }
        });
        bgThumb14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb14.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);//init pressed effect
                bgThumb14.invalidate();
                loadPredefined(14);
                bgThumb14.getDrawable().clearColorFilter();//deinit pressed effect
                bgThumb14.invalidate();
            }
        });
        bgThumb15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgThumb15.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);//init pressed effect
                bgThumb15.invalidate();
                loadPredefined(15);
                bgThumb15.getDrawable().clearColorFilter();//deinit pressed effect
                bgThumb15.invalidate();
            }
        });
        // Swaps the background source panel for the grid of bundled backgrounds.
        bgPredefinedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSelectLayout.setAnimation(fadeOutAnimation);
                bgSelectLayout.setVisibility(View.INVISIBLE);
                predefinedLayout.setVisibility(View.VISIBLE);
                predefinedLayout.startAnimation(fadeInAnimation);
            }
        });
        // Gallery pick for the background, returned under request code 2 with pickingForBg set.
        bgUserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingForBg=true;
                bgSelectLayout.setAnimation(fadeOutAnimation);
                bgSelectLayout.setVisibility(View.INVISIBLE);
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 2);
            }
        });
        // Camera capture for a new foreground. It writes the same user_bg.jpg file as the
        // background capture, and pickingForBg false sends the result into the eraser.
        fgCameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingForBg=false;
                fgSelectLayout.setAnimation(fadeOutAnimation);
                fgSelectLayout.setVisibility(View.INVISIBLE);
                if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
                    Intent cameraIntent=new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    try{
                        File root = new File(Environment.getExternalStorageDirectory().toString() + ROOT_LOCATION);
                        if (root.mkdirs()) {
                            System.out.println();
                        }
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(root, "user_bg.jpg")));
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    startActivityForResult(cameraIntent, 1);
                }else{
                    Toast.makeText(getApplicationContext(),
                            "camera has been used by some other applications please close them "
                            , Toast.LENGTH_LONG).show();
                }
            }
        });
        // Gallery pick for a new foreground; with pickingForBg false the result opens in the
        // eraser screen.
        fgUserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingForBg=false;
                fgSelectLayout.setAnimation(fadeOutAnimation);
                fgSelectLayout.setVisibility(View.INVISIBLE);
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 2);
            }
        });
        // Closes the effects panel. The pressed tint is set and cleared within the same click.
        colorDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorDownButton.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                colorDownButton.invalidate();
                colorEffectsLayout.setAnimation(fadeOutAnimation);
                colorEffectsLayout.setVisibility(View.INVISIBLE);
                colorDownButton.getDrawable().clearColorFilter();
                colorDownButton.invalidate();
                System.gc();
            }
        });
        // Posting defers the choice of target to a later turn of the UI thread. The top layer is
        // filtered when one exists; otherwise the background is, loading the first bundled one if
        // none has been picked yet.
        effectsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                midRelative.post(new Runnable() {
                    @Override
                    public void run() {
                        colorEffectsLayout.setVisibility(View.VISIBLE);
                        colorEffectsLayout.setAnimation(fadeInAnimation);
                        int drawableCount=editLayers.size();
                        if(drawableCount>0){
                            pendingBitmap=editLayers.get(drawableCount-1).getImageBitmap();
                        }else{
                            if(MainActivity.this.predefinedBitmap==null){
                                loadPredefined(0);
                            }
                            pendingBitmap=MainActivity.this.predefinedBitmap;
                        }
                    }
                });
            }
        });
        // Each effect icon stores its position in colorEffectIndex and starts applyEffect. The
        // pressed tint stays on until applyResult clears it for that same index.
        effectView0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                effectView0.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                effectView0.invalidate();
                colorEffectIndex=0;
                applyEffect();
            }
        });
        effectView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                effectView1.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                effectView1.invalidate();
                colorEffectIndex=1;
                applyEffect();
            }
        });
        effectView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                effectView2.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                effectView2.invalidate();
                colorEffectIndex=2;
                applyEffect();
            }
        });
        effectView3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                effectView3.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                effectView3.invalidate();
                colorEffectIndex=3;
                applyEffect();
            }
        });
        effectView4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                effectView4.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                effectView4.invalidate();
                colorEffectIndex=4;
                applyEffect();
            }
        });
        effectView5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                effectView5.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                effectView5.invalidate();
                colorEffectIndex=5;
                applyEffect();
            }
        });
        effectView6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                effectView6.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                effectView6.invalidate();
                colorEffectIndex=6;
                applyEffect();
            }
        });
        effectView7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                effectView7.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                effectView7.invalidate();
                colorEffectIndex=7;
                applyEffect();
            }
        });
        effectView8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                effectView8.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                effectView8.invalidate();
                colorEffectIndex=8;
                applyEffect();
            }
        });
        effectView9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                effectView9.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                effectView9.invalidate();
                colorEffectIndex=9;
                applyEffect();
            }
        });
        effectView10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                effectView10.getDrawable().setColorFilter(PRESSED, PorterDuff.Mode.SRC_ATOP);
                effectView10.invalidate();
                colorEffectIndex=10;
                applyEffect();
            }
        });
        // Toggles the background source panel; opening it also closes the foreground panel when
        // that one is visible.
        bgToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgSelectOpen=!bgSelectOpen;
                if(bgSelectOpen){
                    if(fgSelectLayout.getVisibility()==View.VISIBLE){
                        fgSelectLayout.setAnimation(fadeOutAnimation);
                        fgSelectLayout.setVisibility(View.INVISIBLE);
                    }
                    bgSelectLayout.setAnimation(fadeInAnimation);
                    bgSelectLayout.setVisibility(View.VISIBLE);
                }else{
                    bgSelectLayout.setAnimation(fadeOutAnimation);
                    bgSelectLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Toggles the foreground source panel; opening it also closes the background panel when
        // that one is visible.
        fgToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fgSelectOpen=!fgSelectOpen;
                if(fgSelectOpen){
                    if(bgSelectLayout.getVisibility()==View.VISIBLE){
                        bgSelectLayout.setAnimation(fadeOutAnimation);
                        bgSelectLayout.setVisibility(View.INVISIBLE);
                    }
                    fgSelectLayout.setAnimation(fadeInAnimation);
                    fgSelectLayout.setVisibility(View.VISIBLE);
                }else{
                    fgSelectLayout.setAnimation(fadeOutAnimation);
                    fgSelectLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Saves a PNG of midRelative as captureView renders it into the app folder, then asks the
        // media scanner to index the new file.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                midRelative.post(new Runnable() {
                    @Override
                    public void run() {
                        // captureView returns null when the capture fails, and then nothing is
                        // written.
                        Bitmap shot=captureView(midRelative);
                        if(shot!=null){
                            try{
                                File root = new File(Environment.getExternalStorageDirectory().toString() + "/Background Eraser");
                                if (root.mkdirs()) {
                                    System.out.println();
                                }
                                // The name holds a random number from 0 to 9999. When a
                                // former save already has that name, the next free number is
                                // taken, so no saved image is replaced.
                                int number = new Random().nextInt(10000);
                                File file = new File(root, "Image-" + number + ".png");
                                while (file.exists()) {
                                    file = new File(root, "Image-" + (++number) + ".png");
                                }
                                // try-with-resources closes the stream even when compress or the
                                // broadcast throws. PNG is lossless, so the quality of 100 has no
                                // effect.
                                try (FileOutputStream out = new FileOutputStream(file)) {
                                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.flush();
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.toString())));
                                    Toast.makeText(getApplicationContext(), "Image is saved", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        // Captures the composed picture, saves it as the wallpaper file and opens the system live
        // wallpaper screen.
        wallButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                midRelative.post(new Runnable() {
                    @Override
                    public void run() {
                        // The capture is kept in the static ImageFilters.previewBitmap as well as
                        // written to wallpaper.png.
                        ImageFilters.previewBitmap=captureView(midRelative);
                        Bitmap bmp=ImageFilters.previewBitmap;
                        try{
                            if(bmp!=null){
                                // saveWallpaper returns null when the write fails, and then
                                // nothing is kept and no preview opens.
                                String bitmapPath=saveWallpaper(ImageFilters.previewBitmap);
                                if(bitmapPath==null){
                                    Toast.makeText(MainActivity.this, "Error setting Wallpaper", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // commit writes synchronously, so the path is stored before the
                                // wallpaper screen starts.
                                prefEditor.putString(IMAGE_PREFERENCE, bitmapPath);
                                prefEditor.commit();
                                Intent intent = new Intent();
                                // Above API 15 the live wallpaper preview for the SunsetClock
                                // component opens directly. Older versions get the general live
                                // wallpaper chooser plus a custom toast inflated from my_toast.
                                if(Build.VERSION.SDK_INT>15){
                                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                    String packageName = SunsetClock.class.getPackage().getName();
                                    String className = SunsetClock.class.getCanonicalName();
                                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,  new ComponentName(packageName, className));
                                }else{
                                    intent.setAction(android.app.WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater.inflate(R.layout.my_toast,(ViewGroup) findViewById(R.id.custom_toast_layout));
                                    // Creating the Toast object
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setView(layout);
                                    toast.show();
                                }
                                // onActivityResult has no branch for request code 0, so whatever
                                // the wallpaper screen returns changes nothing here.
                                startActivityForResult(intent,0);
                            }
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Error setting Wallpaper", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Shares the composed picture through the system chooser.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                midRelative.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap shot=captureView(midRelative);
                        if(shot!=null){
                            try {
                                // Adds the picture to the device's media store under that title
                                // and shares the returned content URI. Any failure, including a
                                // null result, ends in the catch.
                                String path = MediaStore.Images.Media.insertImage(getContentResolver(), shot, "Background Changer/Eraser", null);
                                final Uri uri = Uri.parse(path);
                                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shareIntent.setType("image/png");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "You will definitely have fun");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(shareIntent, "Send via"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        // Restores the layer and thumbnail the delete button took away last. The current top layer
        // loses its border, the restored one goes on top with a border, and its thumbnail is
        // appended as selected under the next historyIndex.
        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(redoImages.size()>0){
                    if(editLayers.size()>0){
                        editLayers.get(editLayers.size()-1).disableBorder();
                        editLayers.get(editLayers.size()-1).invalidate();
                    }
                    PhotoEditView temp=redoImages.remove(redoImages.size()-1);
                    temp.enableBorder();
                    myRelative.addView(temp);
                    editLayers.add(temp);

                    myRelative.invalidate();
                    deleteButton.setAlpha(255);
                    deleteButton.setClickable(true);
                }
                if(redoThumbs.size()>0){
                    if(thumbViews.size()>0){
                        thumbViews.get(thumbViews.size()-1).deselect();
                    }
                    ThumbnailView thumb=redoThumbs.remove(redoThumbs.size()-1);
                    thumb.select();
                    thumb.setIndex(historyIndex);
                    historyLayout.addView(thumb);
                    thumbViews.add(thumb);
                    historyLayout.invalidate();
                    historyIndex++;
                }
                // redoThumbs holds at most one entry, since delete clears it before adding one, so
                // after a restore the button is disabled again.
                if(redoThumbs.size()==0){
                    undoButton.setAlpha(100);
                    undoButton.setClickable(false);
                }
                System.gc();
            }
        });
        // Takes away the top layer and its thumbnail, keeping them in redoImages and redoThumbs so
        // undo can restore them. Anything kept from an earlier delete is dropped first.
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int drawableCount=editLayers.size();
                if (drawableCount > 0) {
                    undoButton.setClickable(true);
                    undoButton.setAlpha(255);
                    try {
                        // The top layer is removed by reference, so this step does not depend on
                        // child order.
                        myRelative.removeView(editLayers.get(drawableCount-1));
                        try{
                            redoImages.clear();
                            redoThumbs.clear();
                        }catch(Exception ex){ex.printStackTrace();}
                        redoImages.add(editLayers.remove(drawableCount - 1));
                        if(editLayers.size()>0){
                            editLayers.get(editLayers.size()-1).enableBorder();
                        }
                        if(thumbViews.size()>0){
                            historyLayout.removeView(thumbViews.get(thumbViews.size()-1));
                            redoThumbs.add(thumbViews.remove(thumbViews.size()-1));
                            // Thumbnails whose index is above historyIndex move down by one, and
                            // historyIndex then drops with the removed thumbnail.
                            for(ThumbnailView t : thumbViews){
                                if(t.index>historyIndex){
                                    t.setIndex(t.index-1);
                                }
                            }
                            --historyIndex;
                            // With thumbnails left, the new last one is selected; when none are
                            // left, the delete button is disabled.
                            if(thumbViews.size()>0){
                                thumbViews.get(thumbViews.size()-1).select();
                            }else{
                                deleteButton.setAlpha(100);
                                deleteButton.setClickable(false);
                            }
                        }
                    }catch(Exception ex){ex.printStackTrace();}
                }
                System.gc();
            }
        });
        // Toggles the eraser between erasing and panning.
        eraseZoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press before any touch of the workspace builds the eraser first. With no
                // picture to erase there is still none, and the press does nothing.
                if(eraser==null){resetEraser();}
                if(eraser==null){return;}
                // Pan mode swaps the icon, closes the brush panel and sets showSaved, so onDraw
                // keeps drawing baseBitmap through currentMatrix. No strokes are recorded in pan
                // mode, and undo, redo and reset stay disabled while it lasts.
                eraser.panMode=!eraser.panMode;
                if(eraser.panMode){
                    try{
                        eraseZoomButton.setImageResource( R.mipmap.erase);
                        if(brushSizeOpen){
                            brushSizeLayout.startAnimation(fadeOutAnimation);
                            brushSizeLayout.setVisibility(View.INVISIBLE);
                            brushSizeOpen=false;
                        }
                    }catch(Exception ex){ex.printStackTrace();}
                    if(eraser!=null){
                        eraser.refresh();
                    }
                    showSaved=true;
                    eraseResetButton.setAlpha(100);
                    eraseResetButton.setClickable(false);
                    eraseUndoButton.setAlpha(100);
                    eraseUndoButton.setClickable(false);
                    eraseRedoButton.setAlpha(100);
                    eraseRedoButton.setClickable(false);
                }else{
                    if(eraser!=null){
                        eraser.onPanStop();
                    }
                    try{
                        eraseZoomButton.setImageResource(R.mipmap.move);
                    }catch(Exception ex){ex.printStackTrace();}
                    showSaved=false;
                    // Leaving pan mode re-enables each button only when its list has entries.
                    if(undoStrokes.size()>0){
                        eraseResetButton.setAlpha(255);
                        eraseResetButton.setClickable(true);
                        eraseUndoButton.setAlpha(255);
                        eraseUndoButton.setClickable(true);
                    }
                    if(redoStrokes.size()>0){
                        eraseRedoButton.setAlpha(255);
                        eraseRedoButton.setClickable(true);
                    }
                }
                System.gc();
            }
        });
        // Moves the last stroke to redoStrokes and replaces the eraser with a new EraserView built
        // from erasedBitmap. The new view replays the strokes still in undoStrokes when it draws.
        eraseUndoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(undoStrokes.size()>0 && eraser!=null){
                    if(undoStrokes.size()>0){
                        workspaceLayout.removeView(eraser);//remove current
                        redoStrokes.add(undoStrokes.remove(undoStrokes.size()-1));
                        // currentMatrix is not reset here, so the rebuilt view keeps the current
                        // pan offset.
                        eraser=new EraserView(getApplicationContext(),erasedBitmap,screenWidth,workHeight);
                        workspaceLayout.addView(eraser);
                        workspaceLayout.invalidate();
                        if(undoStrokes.size()<=0){
                            eraseUndoButton.setAlpha(100);
                            eraseUndoButton.setClickable(false);
                            eraseResetButton.setAlpha(100);
                            eraseResetButton.setClickable(false);
                        }
                        eraseRedoButton.setAlpha(255);
                        eraseRedoButton.setClickable(true);
                    }
                    System.gc();//suggest release
                }
            }
        });
        // Moves the last undone stroke back to undoStrokes and rebuilds the eraser from
        // erasedBitmap, keeping the current pan offset, so the stroke is replayed again.
        eraseRedoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(redoStrokes.size()>0 && eraser!=null){
                    if(redoStrokes.size()>0){
                        System.out.println("redo");
                        undoStrokes.add(redoStrokes.remove(redoStrokes.size()-1));
                        workspaceLayout.removeView(eraser);
                        eraser=new EraserView(getApplicationContext(),erasedBitmap,screenWidth,workHeight);
                        workspaceLayout.addView(eraser);
                        workspaceLayout.invalidate();
                        System.gc();
                        if(redoStrokes.size()<=0){
                            eraseRedoButton.setAlpha(100);
                            eraseRedoButton.setClickable(false);
                        }
                        eraseUndoButton.setAlpha(255);
                        eraseUndoButton.setClickable(true);
                        eraseResetButton.setAlpha(255);
                        eraseResetButton.setClickable(true);
                    }
                }

            }
        });
        // Starts over from erasedBitmap: a fresh view, both matrices back to identity and both
        // stroke lists empty, so all three buttons are disabled.
        eraseResetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eraser!=null){
                    try{
                        workspaceLayout.removeView(eraser);//remove current
                        eraser=new EraserView(getApplicationContext(),erasedBitmap,screenWidth,workHeight);
                        workspaceLayout.addView(eraser);
                        currentMatrix.reset();
                        savedMatrix.reset();
                        undoStrokes.clear();
                        redoStrokes.clear();
                        eraseUndoButton.setAlpha(100);
                        eraseUndoButton.setClickable(false);
                        eraseResetButton.setAlpha(100);
                        eraseResetButton.setClickable(false);
                        eraseRedoButton.setAlpha(100);
                        eraseRedoButton.setClickable(false);
                        workspaceLayout.invalidate();
                    }catch(Exception ex){ex.printStackTrace();}
                    System.gc();//suggest release
                }
            }
        });
        // Ends erasing. The eraser's export, or the untouched sourceBitmap when no eraser was ever
        // built, becomes a new top layer with a selected thumbnail. Then the eraser screen closes
        // and the main editor shows.
        eraserBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                midRelative.post(new Runnable() {
                    @Override
                    public void run() {
                        if(eraser!=null){
                            eraser.showOverlay=false;
                            // Both matrices are reset before the export, so exportBitmap draws the
                            // picture at the origin of a result the picture's size.
                            currentMatrix.reset();
                            savedMatrix.reset();
                            eraser.invalidate();
                            erasedBitmap=eraser.exportBitmap();
                            try {
                                // Borders come off all older layers, so only the new top layer
                                // keeps one.
                                PhotoEditView temp = new PhotoEditView(getApplicationContext(), erasedBitmap);
                                temp.setVisibility(View.VISIBLE);
                                temp.setImageBitmap(erasedBitmap);
                                for (PhotoEditView pv : editLayers) {
                                    pv.disableBorder();
                                }
                                editLayers.add(temp);
                                try {
                                    // Thumbnails are 94x94, drawn 2.5 pixels in from the corner of
                                    // a view at least 100x100, which leaves room for the 3-pixel
                                    // selection frame.
                                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(erasedBitmap, 94, 94, true);
                                    ThumbnailView thumb = new ThumbnailView(getApplicationContext());
                                    thumb.setImageBitmap(thumbBitmap);
                                    thumb.selected = true;
                                    thumb.setIndex(MainActivity.this.historyIndex);
                                    thumb.setMinimumHeight(100);
                                    thumb.setMinimumWidth(100);
                                    thumb.setPadding(3, 0, 3, 0);
                                    // The listener has no body, but setting one makes the view
                                    // clickable. ThumbnailView.onTouchEvent does the actual work
                                    // of bringing the layer to the front.
                                    thumb.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                                    for (ThumbnailView t : thumbViews) {
                                        t.selected = false;
                                    }
                                    historyLayout.addView(thumb);
                                    thumbViews.add(thumb);
                                    historyLayout.invalidate();
                                    historyIndex++;
                                    deleteButton.setAlpha(255);
                                    deleteButton.setClickable(true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                myRelative.addView(temp);
                                myRelative.invalidate();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            } finally {
                                // busy is cleared whether or not building the layer succeeded.
                                busy = false;
                            }
                        }
                        else{
                            try {
                                // No eraser means the picture was never touched, so the unedited
                                // source becomes the layer. A null source returns before the
                                // eraser screen closes.
                                erasedBitmap=sourceBitmap;
                                if(erasedBitmap==null){
                                    return;
                                }
                                PhotoEditView temp = new PhotoEditView(getApplicationContext(), erasedBitmap);
                                temp.setVisibility(View.VISIBLE);
                                temp.setImageBitmap(erasedBitmap);
                                for (PhotoEditView pv : editLayers) {
                                    pv.disableBorder();
                                }
                                editLayers.add(temp);
                                try {
                                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(erasedBitmap, 94, 94, true);
                                    ThumbnailView thumb = new ThumbnailView(getApplicationContext());
                                    thumb.setImageBitmap(thumbBitmap);
                                    thumb.selected = true;
                                    thumb.setIndex(MainActivity.this.historyIndex);
                                    thumb.setMinimumHeight(100);
                                    thumb.setMinimumWidth(100);
                                    thumb.setPadding(3, 0, 3, 0);
                                    thumb.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                                    for (ThumbnailView t : thumbViews) {
                                        t.selected = false;
                                    }
                                    historyLayout.addView(thumb);
                                    thumbViews.add(thumb);
                                    historyLayout.invalidate();
                                    historyIndex++;
                                    deleteButton.setAlpha(255);
                                    deleteButton.setClickable(true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                myRelative.addView(temp);
                                myRelative.invalidate();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            } finally {
                                busy = false;
                            }
                        }
                        try {
                            // Removing the view and nulling eraser make the next workspace touch
                            // build a fresh eraser.
                            workspaceLayout.removeView(eraser);//free eraser
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        eraser=null;//invalidate eraser
                        eraserDialogLayout.setVisibility(View.INVISIBLE);//hide eraser UI
                        mainLayout.setVisibility(View.VISIBLE);//show main page
                        System.gc();
                    }
                });

            }
        });
        // The redraw moves only the red guide circle; strokes already recorded keep the points
        // they were drawn with.
        adjustYBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress<50){
                    int dif=50-progress;
                    adjustY=-dif*2;
                }else if(progress>50){
                    int dif=progress-50;
                    adjustY=dif*2;
                }else{
                    adjustY=0;
                }
                if(eraser!=null){
                    eraser.invalidate();
                }
                //invalidate the eraser region
            }
        });
        // Example: progress 10 puts the erasing point 80 pixels left of the finger, and progress
        // 90 puts it 80 pixels to the right.
        adjustXBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress<50){
                    int dif=50-progress;
                    adjustX=-dif*2;
                }else if(progress>50){
                    int dif=progress-50;
                    adjustX=dif*2;
                }else{
                    adjustX=0;
                }
                if(eraser!=null){
                    eraser.invalidate();
                }
                //invalidate the eraser region
            }
        });
        // Opening the brush panel builds the eraser if needed and disables undo, redo and reset.
        // Closing it re-enables each of them only when its list has entries.
        brushSizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eraser==null){resetEraser();}
                brushSizeOpen=!brushSizeOpen;
                if(brushSizeOpen){
                    brushSizeLayout.setVisibility(View.VISIBLE);
                    brushSizeLayout.startAnimation(fadeInAnimation);
                    eraseResetButton.setAlpha(100);
                    eraseResetButton.setClickable(false);
                    eraseUndoButton.setAlpha(100);
                    eraseUndoButton.setClickable(false);
                    eraseRedoButton.setAlpha(100);
                    eraseRedoButton.setClickable(false);
                }else{
                    brushSizeLayout.startAnimation(fadeOutAnimation);
                    brushSizeLayout.setVisibility(View.INVISIBLE);
                    if(undoStrokes.size()>0){
                        eraseResetButton.setAlpha(255);
                        eraseResetButton.setClickable(true);
                        eraseUndoButton.setAlpha(255);
                        eraseUndoButton.setClickable(true);
                    }
                    if(redoStrokes.size()>0){
                        eraseRedoButton.setAlpha(255);
                        eraseRedoButton.setClickable(true);
                    }
                }
            }
        });
        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                // Progress 0 is raised to 1 so strokes and the guide circle keep a positive size.
                // For example, progress 30 gives a 30-pixel stroke and a guide circle of radius
                // 15.
                if(progress<=0){
                    ImageFilters.brushSize=1;
                }else{
                    ImageFilters.brushSize=progress;
                }
                if(eraser!=null){
                    eraser.invalidate();
                }
                //invalidate the eraser region
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * Halves the given size until both sides are 1600 or less, then rescales sourceBitmap to that
     * size in one step. Example: 4000x3000 becomes 2000x1500 and then 1000x750, so downscaleIndex
     * ends at 3 and the bitmap becomes 1000x750. A picture already within 1600 keeps index 1 and
     * is left as it is.
     */
    private void downscaleSource(int width,int height) {
        int downscaleIndex=1;
        while(width>1600||height>1600){
            width=width/2;
            height=height/2;
            downscaleIndex++;
        }
        if(downscaleIndex>1&&sourceBitmap!=null){
            try{
                sourceBitmap=Bitmap.createScaledBitmap(sourceBitmap, width, height, true);
                System.gc();
            }catch(OutOfMemoryError | Exception ex){
                ex.printStackTrace();
            }
            System.gc();
        }
    }
    /**
     * The stroke lists are static and outlive this instance; clearing them keeps old strokes out
     * of a later instance's eraser.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        try{
            editLayers.clear();
            redoImages.clear();
            undoStrokes.clear();
            redoStrokes.clear();
            thumbViews.clear();
            redoThumbs.clear();
        }catch(Exception ex){ex.printStackTrace();}
    }
    /**
     * Moves the layer at index to the top of editLayers and myRelative, and its thumbnail to the
     * end of the history strip, renumbering later thumbnails down by one. Example: layers A,B,C
     * with index 0 become B,C,A; B's and C's thumbnails take indices 0 and 1, and A's takes 2. An
     * index that is already the top, or out of range, changes nothing.
     */
    public void bringToFront(int index) {
        for(int i=editLayers.size()-1;i>=0;i--){
            PhotoEditView pv=editLayers.get(i);
            if(i==index&&index<editLayers.size()-1){  //out of bounds prevention
                if(i<editLayers.size()-1&&i>-1){
                    try{
                        editLayers.remove(i);
                        for(PhotoEditView p : editLayers){p.disableBorder();}
                        editLayers.add(pv);
                        pv.enableBorder();
                        // removeViewAt relies on child i of myRelative being layer i, the same
                        // ordering rule that thumbViews and historyLayout follow further down.
                        myRelative.removeViewAt(i);
                        myRelative.addView(pv);
                        myRelative.invalidate();
                    }catch(Exception ex){ex.printStackTrace();}
                }
                try{
                    for(int j=0;j<thumbViews.size();j++){
                        thumbViews.get(j).selected=false;
                        thumbViews.get(j).invalidate();
                    }
                    // Thumbnails after position i shift down by one before the moved one is
                    // appended, so each index stays equal to its position.
                    for(int j=i+1;j<thumbViews.size();j++){
                        thumbViews.get(j).setIndex(j-1);
                    }
                    // The moved thumbnail's index becomes the last position. Later events of the
                    // same touch then fail the index check and do nothing.
                    ThumbnailView movedThumb=thumbViews.remove(i);
                    historyLayout.removeViewAt(i);
                    thumbViews.add(movedThumb);
                    movedThumb.setIndex(thumbViews.size()-1);
                    movedThumb.selected=true;
                    historyLayout.addView(movedThumb);
                    historyLayout.invalidate();
                }catch(Exception ex){ex.printStackTrace();}
            }
        }
    }
    /**
     * Writes the bitmap as wallpaper.png in the app folder, replacing any older file, and returns
     * its absolute path. It returns null when opening or writing the file throws, which the
     * wallpaper button checks.
     */
    protected String saveWallpaper(Bitmap bitmap) {
        String bitmapPath = null;
        try{
            File root=new File(Environment.getExternalStorageDirectory().toString()+ROOT_LOCATION);
            if (root.mkdirs()) {
                System.out.println("");
            }
            File f=new File(root, WALL_PAPER_FILE);
            if (f.exists()) {
                if (f.delete()) {
                    System.out.println();
                }
            }
            try (FileOutputStream out = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                // The path is set only after compress and flush return without throwing.
                bitmapPath=f.getAbsolutePath();
                Toast.makeText(getApplicationContext(), "Image is saved", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return bitmapPath;
    }
    /**
     * Maps the EXIF orientation tag to degrees: 90, 180 or 270 for the matching rotate values.
     * Normal, missing, mirrored or any other value gives 0. Any exception, whether from
     * notifyChange or from reading the file, also gives 0.
     */
    public int readRotation(Context context, Uri image, String path) {
        int rotate = 0;
        try{
            context.getContentResolver().notifyChange(image, null);
            File imageFile = new File(path);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return rotate;
    }
    /**
     * Routes returned pictures: request 2 is a gallery pick and request 1 a camera capture. A
     * gallery background goes to the adjust screen and a camera background straight to
     * predefinedView. A foreground from either source falls through to the last block, which opens
     * it in the eraser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        Bitmap foreground=null;
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    Uri selectedImageUri = data.getData();
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    selectedPath = null;
                    // The DATA column gives the picked item's file path. A missing column or an
                    // empty cursor leaves selectedPath null, and the pick is dropped.
                    Cursor c = getContentResolver().query(selectedImageUri, filePath, null, null, null);
                    if (c != null) {
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        if (c.moveToFirst() && columnIndex >= 0) {
                            selectedPath = c.getString(columnIndex);
                        }
                        rotation= readRotation(this, selectedImageUri, selectedPath);
                        c.close();

                    }
                    if (selectedPath != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Sample size 3 decodes a reduced image; the rotation from EXIF is then
                        // applied to it.
                        options.inSampleSize = 3;
                        try{
                            foreground = BitmapFactory.decodeFile(selectedPath, options);
                            rotation = readRotation(this, selectedImageUri, selectedPath);
                            Matrix matrix1 = new Matrix();
                            matrix1.postRotate(rotation);
                            foreground = Bitmap.createBitmap(foreground, 0, 0, foreground.getWidth(),foreground.getHeight(), matrix1, true);
                        }catch(OutOfMemoryError | Exception ex){
                            ex.printStackTrace();
                        }
                        if(foreground!=null){
                            if(pickingForBg){
                                pickingForBg=false;
                                showBgAdjust(foreground);
                                return;
                            }
                        }
                    } else {
                        foreground = null;
                    }
                }
            }
        }
        if (resultCode == RESULT_OK && requestCode == 1) {
            File root=new File(Environment.getExternalStorageDirectory().toString()+ROOT_LOCATION);
            File[] listed = root.listFiles();
            selectedPath = null;
            // Only a file named user_bg.jpg in the app folder is taken. A null listing counts as
            // empty, and without that file the capture is ignored.
            for (File temp : listed != null ? listed : new File[0]) {
                if (temp.getName().equals("user_bg.jpg")) {
                    selectedPath = temp.getAbsolutePath();
                    break;
                } else {
                    selectedPath = null;
                }
            }
            if (selectedPath == null) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;

            Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            rotation = readRotation(this, i.getData(), selectedPath);
            try{
                foreground = BitmapFactory.decodeFile(selectedPath, options);
            }catch(OutOfMemoryError | Exception ex){
                ex.printStackTrace();
            }
            if(foreground!=null){
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                foreground = Bitmap.createBitmap(foreground, 0, 0, foreground.getWidth(), foreground.getHeight(), matrix, true);
                if(pickingForBg){
                    pickingForBg=false;
                    // A camera background skips the adjust screen and goes straight into the
                    // background image view.
                    predefinedView.setImageBitmap(foreground);
                    return;
                }
            }
        }
        // Reached for a foreground from either source. It becomes sourceBitmap, any old eraser is
        // dropped, and the eraser screen opens on the preview image until the next workspace touch
        // builds a new eraser.
        if(foreground!=null){
            sourceBitmap=foreground;
            downscaleSource(foreground.getWidth(),foreground.getHeight());
            workspaceLayout.removeAllViews();
            eraser=null;
            mainLayout.setVisibility(View.INVISIBLE);
            eraserDialogLayout.setVisibility(View.VISIBLE);
            eraseImageView.setVisibility(View.VISIBLE);
            eraseImageView.setImageBitmap(foreground);
            eraseImageView.invalidate();
            eraseUndoButton.setAlpha(100);
            eraseUndoButton.setClickable(false);
            eraseRedoButton.setAlpha(100);
            eraseRedoButton.setClickable(false);
            eraseResetButton.setAlpha(100);
            eraseResetButton.setClickable(false);
        }
    }
    /**
     * Puts a screen-sized TransformableImageView of the picked picture into the adjust screen and
     * hides the main editor; the OK and back buttons wired in onCreate take it out again.
     */
    private void showBgAdjust(Bitmap newbg) {
        bgAdjustView=new TransformableImageView(getApplicationContext(), newbg, screenWidth, screenHeight);
        bgAdjustContainer.addView(bgAdjustView);
        mainLayout.setVisibility(View.INVISIBLE);
        bgAdjustLayout.setVisibility(View.VISIBLE);
        bgAdjustContainer.invalidate();
    }
    /**
     * Builds the EraserView for bitmap, first resetting both pan matrices and both stroke lists so
     * the new view starts with no offset and no strokes. A null bitmap builds nothing and leaves
     * eraser as it was.
     */
    private void startEraser(Bitmap bitmap) {
        busy = true;
        erasedBitmap=bitmap;
        erasingStarted=true;
        try{
            erasedBitmap=bitmap;
            if(erasedBitmap!=null){
                currentMatrix.reset();
                savedMatrix.reset();
                undoStrokes.clear();
                redoStrokes.clear();
                // Sized by screenWidth and workHeight, so the guide point starts at the center of
                // that area.
                eraser=new EraserView(getApplicationContext(), erasedBitmap, screenWidth, workHeight);
                erasingLayout.setVisibility(View.VISIBLE);
                workspaceLayout.addView(eraser);
                if (eraseOptionsLayout.getVisibility() == View.INVISIBLE) {
                    eraseOptionsLayout.startAnimation(fadeInAnimation);
                    eraseOptionsLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Shows the eraser options, hides the static preview image and starts a fresh eraser on
     * sourceBitmap. The stroke lists are cleared here and again inside startEraser.
     */
    protected void resetEraser() {
        if (eraseOptionsLayout.getVisibility() == View.INVISIBLE) {
            eraseOptionsLayout.startAnimation(fadeInAnimation);
            eraseOptionsLayout.setVisibility(View.VISIBLE);
        }
        if(eraseImageView.getVisibility()==View.VISIBLE){
            eraseImageView.setVisibility(View.INVISIBLE);
        }
        try{
            undoStrokes.clear();
            redoStrokes.clear();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        startEraser(sourceBitmap);
    }
    /**
     * Decodes bundled background index+1: 0 gives bg_1, 15 gives bg_16, and any other value gives
     * bg_1. The bitmap is kept in predefinedBitmap and shown.
     */
    private void loadPredefined(int index) {
        switch(index){
            case 0:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_1);break;
            case 1:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_2);break;
            case 2:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_3);break;
            case 3:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_4);break;
            case 4:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_5);break;
            case 5:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_6);break;
            case 6:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_7);break;
            case 7:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_8);break;
            case 8:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_9);break;
            case 9:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_10);break;
            case 10:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_11);break;
            case 11:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_12);break;
            case 12:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_13);break;
            case 13:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_14);break;
            case 14:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_15);break;
            case 15:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_16);break;
            default:predefinedBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.bg_1);break;
        }
        predefinedView.setImageBitmap(predefinedBitmap);
        predefinedView.invalidate();
    }
    /**
     * Runs ImageFilters.applyFilter on pendingBitmap off the UI thread, with a progress dialog
     * meanwhile. When the static ImageFilters.processing flag is already set the call returns at
     * once, and with no pendingBitmap no task starts.
     */
    private void applyEffect(){
        if(!ImageFilters.processing){
            ImageFilters.processing=true;
        }else return;
        if(pendingBitmap!=null){
            new AsyncTask<String,String, String>(){
                // Written by doInBackground on a worker thread and read by onPostExecute on the UI
                // thread; AsyncTask runs the second only after the first has returned.
                private Bitmap result=null;
                @Override
                protected String doInBackground(String... params) {
                    return processImage(params);
                }

                @Override
                protected void onPostExecute(String result) {
                    applyResult(result);
                }

                @SuppressLint("InflateParams") @Override
                protected void onPreExecute() {
                    progressDialog = new Dialog(MainActivity.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.custom_progressbar, null);
                    progressDialog.setContentView(view);
                    // A 300x300 dialog that back and outside touches cannot cancel, so other
                    // controls can't be used while the filter runs.
                    progressDialog.getWindow().getAttributes().width = 300;
                    progressDialog.getWindow().getAttributes().height = 300;
                    progressDialog.getWindow().setGravity(Gravity.CENTER);
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    TextView loading=(TextView)progressDialog.findViewById(R.id.textView1);
                    loading.setTypeface(null, Typeface.BOLD);
                    loading.setText(" Applying... ");
                    progressDialog.show();
                }

                protected String processImage(String... params){
                    result=ImageFilters.applyFilter(pendingBitmap);
                    return null;
                }

                // show the filtered bitmap on the top layer (or the background) and its thumbnail,
                // then clear the pressed tint of the chosen effect and close the progress dialog
                protected void applyResult(String result1){
                    if(result!=null){
                        try{
                            int topIndex=editLayers.size();
                            if(topIndex>0){
                                editLayers.get(topIndex-1).setImageBitmap(result);
                                editLayers.get(topIndex-1).invalidate();
                            }else{
                                predefinedView.setImageBitmap(result);
                                predefinedView.invalidate();
                            }
                            if(thumbViews.size()>0){
                                Bitmap thumbBitmap = Bitmap.createScaledBitmap(result, 94, 94, true);
                                thumbViews.get(thumbViews.size() - 1).setImageBitmap(thumbBitmap);
                                thumbViews.get(thumbViews.size() - 1).invalidate();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }finally{
                            // Clearing the tint sits in finally, so it happens even when updating
                            // the views throws.
                            switch(colorEffectIndex){
                                case 0:effectView0.getDrawable().clearColorFilter();effectView0.invalidate();break;
                                case 1:effectView1.getDrawable().clearColorFilter();effectView1.invalidate();break;
                                case 2:effectView2.getDrawable().clearColorFilter();effectView2.invalidate();break;
                                case 3:effectView3.getDrawable().clearColorFilter();effectView3.invalidate();break;
                                case 4:effectView4.getDrawable().clearColorFilter();effectView4.invalidate();break;
                                case 5:effectView5.getDrawable().clearColorFilter();effectView5.invalidate();break;
                                case 6:effectView6.getDrawable().clearColorFilter();effectView6.invalidate();break;
                                case 7:effectView7.getDrawable().clearColorFilter();effectView7.invalidate();break;
                                case 8:effectView8.getDrawable().clearColorFilter();effectView8.invalidate();break;
                                case 9:effectView9.getDrawable().clearColorFilter();effectView9.invalidate();break;
                                case 10:effectView10.getDrawable().clearColorFilter();effectView10.invalidate();break;
                            }
                        }
                        progressDialog.dismiss();
                    }
                }
            }.execute();
        }
    }
    /**
     * Erasing surface for one picture. It draws baseBitmap through the shared currentMatrix and
     * clears pixels in it along the strokes in undoStrokes with a CLEAR paint. In erase mode each
     * touch extends the current stroke at the finger position plus adjustX and adjustY; in pan
     * mode a drag moves currentMatrix.
     */
    class EraserView extends View{
        final int MODE_NONE=0;
        final int MODE_DRAG=1;
        final int MODE_ZOOM=2;
        /**
         * Set by pan-mode touches; the move handler translates the picture whatever the mode is.
         */
        int touchMode=MODE_NONE;
        float rotationAngle=0;
        PointF startPoint=new PointF();
        PointF midPoint=new PointF();
        float startDistance=1f;
        float[] pointerCoords=null;
        /**
         * When non-null and showSaved is off, onDraw shows this at the origin instead of
         * baseBitmap.
         */
        public Bitmap cachedBitmap=null;
        protected boolean showOverlay=true;
        float[] currentValues={0,0,0,
                0,0,0,
                0,0,0};
        float[] savedValues={0,0,0,
                0,0,0,
                0,0,0};
        protected boolean panMode;
        private float touchX;
        private float touchY;
        private float strokeX;
        private float strokeY;
        private PositionedPath currentStroke;
        private int bitmapWidth;
        private int bitmapHeight;
        private Bitmap baseBitmap;
        private Canvas drawCanvas;
        private Paint erasePaint;
        private Paint circlePaint;
        private Paint dotPaint;
        private boolean needsReset;
        Matrix tempMatrix = new Matrix();
        public EraserView(Context c,Bitmap bitmap,int w,int h){
            super(c);
            setFocusable(true);
            setFocusableInTouchMode(true);
            showOverlay=true;
            panMode=false;
            // Example: a 1080x1600 area puts the green dot at (540,800); with adjustX -40 and
            // adjustY 60 the erasing circle sits at (500,860).
            touchX=w/2;
            touchY=h/2;//make the guider point at center of the screen: initial pos:
            strokeX=touchX+adjustX;
            strokeY=touchY+adjustY;
            bitmapWidth=bitmap.getWidth();
            bitmapHeight=bitmap.getHeight();
            baseBitmap=ImageFilters.resizeBitmap(bitmap, 1,bitmapWidth,bitmapHeight);
            // A Canvas can only wrap a mutable bitmap, so resizeBitmap's result must be mutable
            // for strokes to be cleared into it.
            drawCanvas=new Canvas(baseBitmap);
            Rect src=new Rect(0,0,baseBitmap.getWidth(),baseBitmap.getHeight());
            drawCanvas.drawBitmap(baseBitmap, src, new Rect(0,0,drawCanvas.getWidth(),drawCanvas.getHeight()), null);
            erasePaint=new Paint();
            circlePaint=new Paint();
            circlePaint.setColor(Color.RED);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(3);
            erasePaint.setColor(Color.TRANSPARENT);
            erasePaint.setAntiAlias(true);
            // CLEAR turns the covered pixels fully transparent, which is how strokes erase. Round
            // joins, round caps and a 10-pixel corner effect smooth the stroke outline.
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            erasePaint.setStyle(Paint.Style.STROKE);
            erasePaint.setStrokeJoin(Paint.Join.ROUND);
            erasePaint.setStrokeCap(Paint.Cap.ROUND);
            erasePaint.setPathEffect(new CornerPathEffect(10));
            erasePaint.setAntiAlias(true);
            dotPaint=new Paint();
            dotPaint.setColor(Color.GREEN);
            dotPaint.setStyle(Paint.Style.FILL);
        }
        public void onPanStop() {
            // nothing to do when panning stops
        }
        /**
         * Translating by zero leaves drawCanvas as it was; the call's effect is the redraw
         * request.
         */
        void refresh(){
            drawCanvas.translate(0, 0);
            invalidate();
        }
        protected void onDraw(Canvas canvas){
            super.onDraw(canvas);
            canvas.save();
            // While showSaved is on, this branch runs even in pan mode. The picture is drawn first
            // and the strokes are cleared into it afterwards, so a stroke's pixels show on the
            // next draw; every touch event requests one.
            if((!panMode&&cachedBitmap==null)||MainActivity.showSaved){
                canvas.drawBitmap(baseBitmap, currentMatrix, null);
                for(PositionedPath p : undoStrokes){
                    erasePaint.setStrokeWidth(p.strokeWidth);
                    // Example: a stroke begun with the picture panned by (100,50) and touched at
                    // (300,200) clears bitmap point (200,150). save and restore keep each shift
                    // from carrying over to the next stroke.
                    drawCanvas.save();
                    drawCanvas.translate(-p.posX,-p.posY);//undo the translation the stroke was drawn with
                    drawCanvas.drawPath(p, erasePaint);
                    erasePaint.setMaskFilter(null);
                    drawCanvas.restore();
                }
            }else if(cachedBitmap!=null){
                // This branch draws strokes through asPath with no pan offset, and skips any
                // stroke whose path is null.
                canvas.drawBitmap(cachedBitmap,0,0, null);
                if(undoStrokes.size()>0){
                    for(int i=0;i<undoStrokes.size();i++){
                        erasePaint.setStrokeWidth(undoStrokes.get(i).strokeWidth);
                        if(undoStrokes.get(i).asPath()!=null){
                            drawCanvas.drawPath(undoStrokes.get(i).asPath(), erasePaint);
                        }
                        erasePaint.setMaskFilter(null);
                    }
                }
            }
            // The green dot marks the finger; the red circle, with a diameter of brushSize, marks
            // where strokes erase.
            if(showOverlay){
                canvas.drawCircle(touchX, touchY, 10, dotPaint);
                canvas.drawCircle(touchX + adjustX, touchY + adjustY, ImageFilters.brushSize / 2f, circlePaint);//adjust circle position
            }
            canvas.restore();
        }
        /**
         * Returns a new ARGB_8888 bitmap the size of the picture, with baseBitmap drawn through
         * currentMatrix. result is drawn before the strokes are replayed, so it holds baseBitmap
         * as it stands at that moment. The replay then shifts each stroke by its pan offset in
         * place, since Path.transform changes the path it is called on.
         */
        public Bitmap exportBitmap(){
            refresh();
            currentMatrix.preTranslate(0, 0);
            Bitmap result=Bitmap.createBitmap(bitmapWidth,bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas=new Canvas(result);
            showOverlay=false;
            canvas.drawBitmap(baseBitmap,currentMatrix,null);
            drawCanvas.setMatrix(currentMatrix);
            for(PositionedPath p : undoStrokes){
                erasePaint.setStrokeWidth(p.strokeWidth);
                drawCanvas.save();
                Matrix tempMatrix = new Matrix();
                tempMatrix.preTranslate(-p.posX, -p.posY);
                p.transform(tempMatrix);
                drawCanvas.drawPath(p, erasePaint);
                erasePaint.setMaskFilter(null);
                drawCanvas.restore();
            }
            showOverlay=true;
            return result;
        }
        /**
         * Every event is consumed and followed by a redraw.
         */
        @SuppressLint("ClickableViewAccessibility") public boolean onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if(panMode){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(needsReset){
                            tempMatrix.set(currentMatrix);//save current
                            tempMatrix.getValues(savedValues);
                            needsReset=false;
                        }
                        savedMatrix.set(currentMatrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = MODE_DRAG;
                        pointerCoords=null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentMatrix.set(savedMatrix);//clear previous translation
                        // Example: a saved translation of (0,0), a touch-down at (100,100) and a
                        // move to (160,80) give currentMatrix a translation of (60,-20); the next
                        // drag starts from that value.
                        currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        tempMatrix.set(currentMatrix);//save current
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger records the distance, midpoint, coordinates and angle of
                        // the two pointers, and switches the mode to zoom.
                        startDistance=distanceBetween(event);
                        savedMatrix.set(currentMatrix);//save current
                        midpoint(midPoint, event);
                        touchMode = MODE_ZOOM;
                        pointerCoords=new float[4];
                        pointerCoords[0]=event.getX(0);
                        pointerCoords[1]=event.getX(1);
                        pointerCoords[2]=event.getY(0);
                        pointerCoords[3]=event.getY(1);
                        rotationAngle=angleBetween(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = MODE_NONE;
                        pointerCoords=null;
                        break;
                }
            }else{
                // In erase mode the erasing point follows the finger plus the seek-bar offsets.
                currentMatrix.getValues(currentValues);
                touchX=event.getX();
                touchY=event.getY();
                strokeX=touchX+adjustX;
                strokeY=touchY+adjustY;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new stroke empties redoStrokes, so redo only works on strokes undone
                        // since the last new stroke.
                        redoStrokes.clear();
                        // The stroke width is fixed here from ImageFilters.brushSize, so moving
                        // the brush bar affects only later strokes.
                        currentStroke=new PositionedPath(ImageFilters.brushSize);
                        currentStroke.moveTo(strokeX, strokeY);
                        undoStrokes.add(currentStroke);
                        currentMatrix.getValues(currentValues);
                        // The stroke keeps the pan offset it started with, and onDraw subtracts it.
                        currentStroke.setPosition(currentValues[Matrix.MTRANS_X],currentValues[Matrix.MTRANS_Y]);//set positions when created only;
                        if(undoStrokes.size()>0){
                            eraseUndoButton.setAlpha(255);
                            eraseUndoButton.setClickable(true);
                            eraseResetButton.setAlpha(255);
                            eraseResetButton.setClickable(true);
                        }else{
                            eraseUndoButton.setAlpha(100);
                            eraseUndoButton.setClickable(false);
                            eraseResetButton.setAlpha(100);
                            eraseResetButton.setClickable(false);
                        }
                        if(redoStrokes.size()>0){
                            eraseRedoButton.setAlpha(255);
                            eraseRedoButton.setClickable(true);
                        }else{
                            eraseRedoButton.setAlpha(100);
                            eraseRedoButton.setClickable(false);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Points are joined by straight segments; the paint's corner effect rounds
                        // the joins when the stroke is drawn.
                        currentStroke.lineTo(strokeX, strokeY);
                        break;
                    case MotionEvent.ACTION_UP:
                        currentStroke=null;
                        break;
                }

            }
            System.gc();
            invalidate();
            return true;
        }
        /**
         * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, between -180 and
         * 180. Example: pointer 0 at (10,10) and pointer 1 at (0,0) give 45.
         */
        private float angleBetween(MotionEvent event) {
            double deltaX = (event.getX(0) - event.getX(1));
            double deltaY = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(deltaY, deltaX);
            return (float) Math.toDegrees(radians);
        }
        /**
         * Euclidean distance between the first two pointers; for example, (0,0) and (3,4) are 5
         * apart.
         */
        private float distanceBetween(MotionEvent event) {
            float x=event.getX(0)-event.getX(1);
            float y=event.getY(0)-event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        /**
         * Stores the average of the first two pointers in point; (0,0) and (100,40) give (50,20).
         */
        private void midpoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }
    }

    /**
     * Index given to the next new thumbnail. It goes up on each add and restore and down on each
     * delete.
     */
    protected int historyIndex=0;
    boolean erasingStarted=false;

    /**
     * Renders view into a new ARGB_8888 bitmap of its measured size, with the history strip hidden
     * and the top layer's border off so neither appears in the picture, then shows both again.
     * Returns null for a null view or on failure, for example a zero measured size, which
     * createBitmap rejects.
     */
    public Bitmap captureView(View view) {
        Bitmap screenshot = null;
        if(view!=null){
            try{
                if(historyLayout.getVisibility()==View.VISIBLE){
                    historyLayout.setVisibility(View.INVISIBLE);
                }
                if(editLayers.size()>0){
                    editLayers.get(editLayers.size()-1).disableBorder();
                }
                screenshot=Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
                Canvas canvas=new Canvas(screenshot);
                view.draw(canvas);
                if(editLayers.size()>0){
                    editLayers.get(editLayers.size()-1).enableBorder();
                }
                if(historyLayout.getVisibility()==View.INVISIBLE){
                    historyLayout.setVisibility(View.VISIBLE);
                }
            }catch(Exception ex){
                Log.d("ScreenShotActivity","Failed to capture screenshot because:"+ex.getMessage());
            }
        }
        return screenshot;
    }
    /**
     * Shows a confirmation dialog instead of leaving at once. The first button only closes it; the
     * second clears busy and finishes the activity.
     */
    @Override
    public void onBackPressed(){
        c_2.a().b(getApplicationContext());
        try{
            exitDialog=new Dialog(MainActivity.this,R.style.DialogSlideAnimationTopDown);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.back_alert);
            exitDialog.getWindow().getAttributes().width=WindowManager.LayoutParams.MATCH_PARENT;
            exitDialog.getWindow().setGravity(Gravity.CENTER);
            exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            positiveButton =(Button) exitDialog.findViewById(R.id.button1);
            negativeButton =(Button) exitDialog.findViewById(R.id.button2);
            positiveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
            negativeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    if(busy){
                        try{
                            busy=false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    System.gc();
                    MainActivity.this.finish();
                }
            });
            exitDialog.show();//we show it
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
    }
    /**
     * History strip entry for one layer. It draws its bitmap with a yellow frame when selected,
     * and a touch inside the bitmap moves its layer to the front through bringToFront(index).
     * index must equal its position in thumbViews, which matches the layer's position in
     * editLayers.
     */
    class ThumbnailView extends ImageView{
        private Rect borderRect;
        private Bitmap thumbBitmap;
        int index=0;
        private boolean selected=false;
        private Paint borderPaint = new Paint();
        public ThumbnailView(Context context) {
            super(context);
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(3);
            borderPaint.setColor(Color.YELLOW);
            // The frame is fixed at 100x100, the same as the minimum size each thumbnail is given.
            borderRect=new Rect(0, 0, 100, 100);
        }
        public void deselect() {
            selected=false;
            invalidate();
        }
        public void select() {
            selected=true;
            invalidate();
        }
        public void setIndex(int index) {
            this.index=index;
        }
        @Override
        protected void onDraw(Canvas canvas){
            super.onDraw(canvas);
            // Drawn 2.5 pixels in, on top of the ImageView's own drawing of the same bitmap.
            canvas.drawBitmap(thumbBitmap, 2.5f,2.5f, null);
            if(selected){
                canvas.drawRect(borderRect,borderPaint);
            }
        }
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(MotionEvent event){
            System.out.println(index);
            // Only touches strictly inside the bitmap's width and height count. Each such event,
            // whether down, move or up, calls bringToFront.
            if(event.getX()>0&&event.getY()>0&&event.getX()<thumbBitmap.getWidth()&&event.getY()<thumbBitmap.getHeight()){
                MainActivity.this.bringToFront(index);
                invalidate();
            }
            // Because a click listener is set, the view is clickable, so super consumes the event
            // and the view keeps getting the rest of the gesture.
            return super.onTouchEvent(event);
        }
        @Override
        public void setImageBitmap(Bitmap bm) {
            thumbBitmap=bm;
            super.setImageBitmap(bm);
        }
    }
}
