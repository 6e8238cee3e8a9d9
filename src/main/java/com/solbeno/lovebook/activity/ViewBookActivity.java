/*
 * Shows one chapter as a page-curl reader. A task first loads the saved reading settings and the
 * chapter text, and when it finishes, pages are drawn into two screen-sized bitmaps that
 * PageWidget animates between. A touch-down picks the drag direction, moves BookPage one page and
 * draws the new page into the lower bitmap. A long press or the menu key toggles a bottom menu
 * whose tools adjust font size, brightness and background, share a link to the book, or open a
 * chapter list. Setting changes are written back to a KJDB ReadConfig row and repainted through
 * postInvalidateUI, whose mode picks the layers to redraw; mHandler, handed to BookPage and
 * ChapterListDialog, turns numbered messages into redraws or a reload of another chapter.
 */
package com.solbeno.lovebook.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.bean.ReadConfig;
import com.solbeno.lovebook.download.ChapterDownload;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.AppTools;
import com.solbeno.lovebook.utils.BookPage;
import com.solbeno.lovebook.utils.IOHelper;
import com.solbeno.lovebook.utils.IgaUtil;
import com.solbeno.lovebook.utils.LogCat;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.view.ChapterListDialog;
import com.solbeno.lovebook.view.PageWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;

public class ViewBookActivity extends KJActivity implements OnSeekBarChangeListener {

    private BookPage bookpage;
    private PageWidget pageWidget;
    /**
     * Upper layer, holding the page shown before and during a curl; mCurPageCanvas draws into it.
     */
    private Bitmap curBitmap;
    /**
     * Lower layer, revealed under the curl; it receives the previous or next page once a drag
     * starts, via mNextPageCanvas.
     */
    private Bitmap nextBitmap;
    int screenWidth; // 页面宽度
    int screenHeight; // 页面高度

    private PopupWindow mPopupWindow;
    private PopupWindow mToolpop;
    private PopupWindow mToolpop1;

    private ChapterListDialog mulu;

    private View popupwindow;
    private ImageButton finish;
    // 添加书签按钮
    private ImageButton addBookmark;
    private ImageButton imageBtn2;
    private TextView bookBtn1;
    private TextView bookBtn2;
    private TextView bookBtn3;
    private Button bgColor1;
    private Button bgColor2;
    private Button bgColor3;

    private View toolpop;
    private View toolpop1;

    private SeekBar seekBar1;
    private SeekBar seekBar2;
    /**
     * Tool picked in the bottom menu: 1 font and brightness settings, 2 share, 3 chapter list;
     * lastTool keeps the previous pick so setToolPop can tell a repeated tap from a new one.
     */
    private int selectedTool = 0;
    private int lastTool = 0;

    public Canvas mCurPageCanvas;
    public Canvas mNextPageCanvas;// 两个画布

    private Chapter chapter;
    protected long count = 1;
    protected int jumpPage;
    private ChapterDownload download;// 下载

    private ThreadWithProgressDialog dialog;
    private KJDB db;
    private ReadConfig config;// 设置情况

    /**
     * Night-mode flag loaded from the saved settings.
     */
    private Boolean mode = false;// 日夜模式
    /**
     * Brightness on a 0 to 10 scale, used directly as seekBar2 progress and divided by 10 for the
     * window brightness.
     */
    private int light = 5;
    protected int PAGE = 1;
    /**
     * True while the bottom menu is up; it also decides whether the status bar is forced visible
     * and whether the page widget takes touches.
     */
    private Boolean show = false;
    /**
     * Font size; seekBar1 shows it offset by 15, so the default 30 appears as progress 15.
     */
    private int size = 30;

    int defaultSize = 0;
    /**
     * Chapter index from the "index" extra, -1 when absent, passed on to BookPage.
     */
    private int sign = 1;
    /**
     * Window attributes kept so brightness changes can be applied again later.
     */
    private WindowManager.LayoutParams lp;// 系统亮度

    private List<Chapter> chapterList = null;
    int readHeight;

    // 初始化方法
    @Override
    public void setRootView() {
        // A window feature has to be requested before any content view is set, and here the
        // content view is only set later in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        config = new ReadConfig();
        // When no chapter is passed in, no task runs and the screen stays empty, because initView
        // is only reached from the task's completion.
        chapter = (Chapter) getIntent().getSerializableExtra("chapter");
        sign = getIntent().getIntExtra("index", -1);
        if (chapter != null) {
            dialog = new ThreadWithProgressDialog();
            // Index -1 loads the settings and the chapter, then builds the page view when done.
            dialog.Run(this, new GetChapterThread(-1), "初始化章节内容");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ViewBookActivity");
        MobclickAgent.onResume(this);
        IgaUtil.intiIgaOtherAct_OnResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ViewBookActivity");
        MobclickAgent.onPause(this);
        IgaUtil.intiIgaOtherAct_OnPause(this);
    }

    /**
     * Builds the reader for the current chapter. It is called again whenever a new chapter loads,
     * so the bitmaps, canvases and widget are created only on the first call, while BookPage is
     * rebuilt each time for the new chapter.
     */
    private void initView() {
        // 获取页宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels; // 页面宽度
        screenHeight = dm.heightPixels;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTempStorage = new byte[100 * 1024];
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inSampleSize = 4;
        opts.inInputShareable = true;

        if (curBitmap == null)// 当前页面（上层）
            curBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        if (nextBitmap == null)// 翻到的页面（下层）
            nextBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        /* 设置画布显示cache生成（并非实际页面上） */
        if (mCurPageCanvas == null)
            mCurPageCanvas = new Canvas(curBitmap);
        if (mNextPageCanvas == null)
            mNextPageCanvas = new Canvas(nextBitmap);
        bookpage = new BookPage(this, screenWidth, screenHeight, config, chapter, mHandler, sign);
        /* 设置页面及页面展示画布 */
        if (pageWidget == null) {
            pageWidget = new PageWidget(this, screenWidth, screenHeight);
            setContentView(pageWidget);
            // Both layers start as the upper bitmap, so nothing distinct is under the curl until a
            // drag has drawn the lower page.
            pageWidget.setBitmaps(curBitmap, curBitmap);
        }
        // 加载工具栏、菜单
        initPop();
        lp = getWindow().getAttributes();
        // Clamps to 0.01, so a brightness of 0 does not set the window fully dark; for example
        // light 5 gives 0.5 and light 0 gives 0.01.
        lp.screenBrightness = light / 10.0f < 0.01f ? 0.01f : light / 10.0f;
        getWindow().setAttributes(lp);

        pageWidget.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                boolean ret = false;
                if (v == pageWidget) {
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        // Touches below the measured screen height return false without setting up
                        // a page turn.
                        if (e.getY() > screenHeight) {
                            return ret;
                        }
                        /* 获取拖动起始点坐标 */
                        pageWidget.abortAnimation();
                        pageWidget.calcCornerXY(e.getX(), e.getY());
                        x = e.getX();
                        y = e.getY();
                        // The current page is drawn before BookPage moves, so the upper layer
                        // still shows where the drag began.
                        bookpage.draw(mCurPageCanvas);// 画上层
                        /* 判断拖动方向 */
                        // 向前拖动
                        if (pageWidget.DragToRight()) {
                            // prePage returning false, for example on the first page, ends the
                            // gesture here without a turn; nextPage does the same below.
                            if (!bookpage.prePage())
                                return ret;
                            bookpage.draw(mNextPageCanvas);// 画下层
                            pageWidget.setBitmaps(curBitmap, nextBitmap);
                        } else {// 向后拖动
                            if (!bookpage.nextPage())
                                return ret;
                            bookpage.draw(mNextPageCanvas);// 画下层
                            pageWidget.setBitmaps(curBitmap, nextBitmap);
                        }
                    }
                    // Only reached when the touch-down set up both layers; every later event of
                    // the gesture goes straight to the widget's curl handling.
                    ret = pageWidget.doTouchEvent(e);
                }
                return ret;
            }
        });

        // A long press opens or closes the bottom menu, the same as the menu key.
        pageWidget.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showReadMenu();
                return true;
            }
        });
    }

    /**
     * Inflates the three popups once per initView call; the bottom menu's button listeners are
     * bound later in pop, while the background-color buttons in the reading menu are bound there
     * too.
     */
    private void initPop() {
        // 下方弹出菜单
        popupwindow = getLayoutInflater().inflate(R.layout.bookpop, null);
        mPopupWindow = new PopupWindow(popupwindow, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // 工具栏
        toolpop = getLayoutInflater().inflate(R.layout.toolpop, null);
        mToolpop = new PopupWindow(toolpop, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // 阅读菜单
        toolpop1 = getLayoutInflater().inflate(R.layout.pop_reading_menu, null);
        mToolpop1 = new PopupWindow(toolpop1, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        seekBar1 = (SeekBar) toolpop1.findViewById(R.id.seekBar1);
        seekBar2 = (SeekBar) toolpop1.findViewById(R.id.seekBar2);

        bgColor1 = (Button) toolpop1.findViewById(R.id.btn_reading_menu_color1);
        bgColor2 = (Button) toolpop1.findViewById(R.id.btn_reading_menu_color2);
        bgColor3 = (Button) toolpop1.findViewById(R.id.btn_reading_menu_color3);
    }

    /**
     * Shows the bottom menu and binds its listeners again each time it opens, so each binding
     * replaces the previous one.
     */
    private void pop() {

        mPopupWindow.showAtLocation(pageWidget, Gravity.BOTTOM, 0, 0);
        finish = (ImageButton) popupwindow.findViewById(R.id.btn_activity_back);
        addBookmark = (ImageButton) popupwindow.findViewById(R.id.btn_activity_add_bookmark);
        bookBtn1 = (TextView) popupwindow.findViewById(R.id.bookBtn1);
        bookBtn2 = (TextView) popupwindow.findViewById(R.id.bookBtn2);
        bookBtn3 = (TextView) popupwindow.findViewById(R.id.bookBtn3);

        finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addBookmark.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bookpage.setBookmark();
            }
        });

        bookBtn1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedTool = 1;
                setToolPop(selectedTool);

            }
        });

        bookBtn2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedTool = 2;
                setToolPop(selectedTool);
            }
        });

        bookBtn3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedTool = 3;
                setToolPop(selectedTool);
            }
        });


        // A positive mode sets background 1, 2 or 3 and repaints both layers so the next curl uses
        // the new color too.
        bgColor1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                postInvalidateUI(1);
            }
        });
        bgColor2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                postInvalidateUI(2);
            }
        });
        bgColor3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                postInvalidateUI(3);
            }
        });

    }

    private void popDismiss() {
        mToolpop.dismiss();
        mToolpop1.dismiss();
    }

    /**
     * A repeated tap on the same tool toggles the toolbar: tapping settings twice first shows it
     * with the seek bars and then hides both popups. A different tool always shows the toolbar and
     * runs its action.
     */
    private void setToolPop(int tool) {
        if (tool == lastTool && tool != 0) {
            if (mToolpop.isShowing()) {
                popDismiss();
            } else {
                // The popup is lifted by a fraction of the screen width; a 720 px wide screen
                // gives 720 * 45 / 320 = 101 px.
                mToolpop.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth * 45 / 320);
                if (tool == 1) {
                    mToolpop1.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth * 45 / 320);
                    // The progress is set before the listener is attached, so on the first showing
                    // these initial values do not reach onProgressChanged and write to the
                    // database.
                    seekBar1.setProgress(size - 15);
                    seekBar2.setProgress(light);
                    seekBar1.setOnSeekBarChangeListener(this);
                    seekBar2.setOnSeekBarChangeListener(this);
                }

                if (tool == 2) {
                    AppTools.shareText(ViewBookActivity.this, "http://www.novelsite.example/index.php/Index/book/id/" + chapter.getBook_id() + ".html");

                }

                if (tool == 3) {
                    // 加载目录数据
                    dialog.Run(ViewBookActivity.this, new GetChapterThread(-4), "初始化章节内容");
                }
            }
        } else {
            mToolpop.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth * 45 / 320);

            if (tool == 1) {
                mToolpop1.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth * 45 / 320);
                seekBar1.setProgress(size - 15);
                seekBar2.setProgress(light);
                seekBar1.setOnSeekBarChangeListener(this);
                seekBar2.setOnSeekBarChangeListener(this);
            }

            if (tool == 2) {
                AppTools.shareText(ViewBookActivity.this, "http://www.novelsite.example/index.php/Index/book/id/" + chapter.getBook_id() + ".html");

            }

            if (tool == 3) {
                // 加载目录数据
                dialog.Run(ViewBookActivity.this, new GetChapterThread(-4), "初始化章节内容");
            }
        }
        lastTool = tool;

    }

    /**
     * Hides every popup on teardown; mPopupWindow is null when the chapter never loaded, because
     * initPop was never reached.
     */
    private void clear() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        show = false;
        // 弹窗只有在页面初始化后才存在
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            popDismiss();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showReadMenu();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Showing the menu forces the status bar visible and disables the page widget, which stops its
     * touch listener from turning pages underneath; hiding the menu undoes all three.
     */
    private void showReadMenu() {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            show = false;
            mPopupWindow.dismiss();
            popDismiss();
            pageWidget.setEnabled(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            show = true;
            pop();
            pageWidget.setEnabled(false);
        }
    }

    /**
     * Back first closes an open menu and only finishes the activity when none is shown. Every
     * key-down returns true, so no key reaches the default handling here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (show) {
                popDismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                show = false;
                mPopupWindow.dismiss();
                pageWidget.setEnabled(true);
            } else {
                finish();
            }
        }
        return true;
    }

    /**
     * A loading job run through ThreadWithProgressDialog. Its index picks the work: -1 loads the
     * settings and builds the view, -2 only re-lays out, and -4 loads the chapter list. Every
     * index reloads the chapter content.
     */
    private class GetChapterThread implements ThreadWithProgressDialogTask {

        private int index = -1;

        public GetChapterThread(int index) {
            this.index = index;
        }

        public boolean TaskMain() {
            if (index == -1) {
                db = KJDB.create(ViewBookActivity.this, "ReadConfig");
                List<ReadConfig> list_config = db.findAll(ReadConfig.class);
                // Exactly one saved row counts as existing settings. With no rows, or with
                // several, the current defaults are tagged with this book's id and saved as a new
                // row. The row is read without any book filter.
                if (list_config != null && list_config.size() == 1) {
                    config = list_config.get(0);
                    size = list_config.get(0).getFont_size();

                    light = list_config.get(0).getLight_size();
                    mode = list_config.get(0).isMode();
                } else {
                    config.setBook_id(chapter.getBook_id());
                    config.setBegin_position(0);
                    config.setFont_size(size);
                    config.setLight_size(light);
                    config.setMode(false);
                    db.save(config);
                }
            }

            if (index == -4) {
                chapterList = new GetBooksList().getJsonDataByBookId(0, -1, chapter.getBook_id());
            }

            // A null result from IOHelper leaves chapter null, which makes OnTaskDone log the
            // failure and finish the activity.
            chapter = IOHelper.getChapterContent(ViewBookActivity.this, chapter);
            return true;
        }

        public boolean OnTaskDismissed() {
            LogCat.log("加载小说章节失败");
            return true;
        }

        public boolean OnTaskDone() {
            boolean ret = false;
            if (chapter != null) {
                ret = true;
                // After the view is built, ChapterDownload starts for this chapter and only the
                // upper layer is repainted.
                if (index == -1) {
                    initView();
                    download = new ChapterDownload(ViewBookActivity.this, chapter);
                    download.start();
                    postInvalidateUI(-1);
                }
                if (index == -2) {
                    postInvalidateUI(-2);
                }

                if (index == -4) {
                    // A null or empty list only logs, and no dialog opens.
                    if (chapterList != null && chapterList.size() > 0) {
                        mulu = new ChapterListDialog(ViewBookActivity.this, chapterList, R.style.FullHeightDialog, mHandler, chapter);
                        mulu.show();
                    } else {
                        LogCat.log("未能加载小说章节列表");
                    }
                }

            } else {
                LogCat.log("加载小说章节失败");
                finish();
            }
            return ret;
        }
    }

    /**
     * Messages 0 and 1 repaint the upper page, message 2 re-lays out and redraws the lower page,
     * and message 3 switches to the Chapter in obj.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Chapter c = null;
            switch (msg.what) {
                case 0:
                    postInvalidateUI(-1);
                    break;
                case 1:
                    postInvalidateUI(-1);
                    break;
                case 2:
                    postInvalidateUI(-3);
                    break;
                case 3:
                    c = (Chapter) msg.obj;
                    // A null obj keeps the current chapter, so message 3 then reloads the same
                    // chapter.
                    if (c != null) {
                        chapter = c;
                    }
                    if (show) {
                        popDismiss();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        show = false;
                        mPopupWindow.dismiss();
                        pageWidget.setEnabled(true);
                    }
                    // Closing the menu first lets the reloaded chapter take touches; index -1 then
                    // reloads the settings and rebuilds BookPage through initView.
                    dialog.Run(ViewBookActivity.this, new GetChapterThread(-1), "");

                    break;
            }
        }
    };

    /**
     * Touch-down point of the current drag.
     */
    private float x = 0;
    private float y = 0;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBar1:
                // Progress 0 maps to font size 15. Each step writes the settings row and re-lays
                // out both layers, so the page reflows while the thumb moves.
                size = seekBar1.getProgress() + 15;
                if (config != null) {
                    config.setFont_size(size);
                    db.update(config);
                    postInvalidateUI(-2);
                }
                break;
            case R.id.seekBar2:
                light = seekBar2.getProgress();
                if (config != null) {
                    config.setLight_size(light);
                    db.update(config);
                    // Same clamp as in initView; progress 3 gives a window brightness of 0.3.
                    lp.screenBrightness = light / 10.0f < 0.01f ? 0.01f : light / 10.0f;
                    getWindow().setAttributes(lp);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 刷新页面
     *
     * @param mode 大于0设置背景，-1重画当前页，-2重新排版当前页和下层，-3重新排版下层
     */
    public void postInvalidateUI(int mode) {
        try {
            // 刷新画布内容
            if (mode > 0) {
                bookpage.setBackground(mode);
                bookpage.draw(mCurPageCanvas);// 画上层
                bookpage.draw(mNextPageCanvas);// 画下层
            }
            if (mode == -1) {
                bookpage.draw(mCurPageCanvas);// 画上层
            }
            if (mode == -2) {
                // reInit comes first, so both layers get the new layout.
                bookpage.reInit();
                bookpage.draw(mCurPageCanvas);// 画上层
                bookpage.draw(mNextPageCanvas);// 画下层
                // The bitmap pair is set again, so the widget shows the freshly drawn layers even
                // if it held a different pair before.
                pageWidget.setBitmaps(curBitmap, nextBitmap);
            }
            // Only the lower layer is redrawn after re-layout, and the upper page stays as already
            // shown.
            if (mode == -3) {
                bookpage.reInit();
                bookpage.draw(mNextPageCanvas);// 画下层
                pageWidget.setBitmaps(curBitmap, nextBitmap);
            }

            pageWidget.postInvalidate();// 刷新页面

        } catch (Exception e1) {
            LogCat.log("postInvalidateUI->IOException error" + e1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the references at the end lets the two screen-sized bitmaps and the page state
        // be reclaimed once the activity is gone.
        clear();
        if (show) {
            popDismiss();
            mPopupWindow.dismiss();
        }
        bookpage = null;
        pageWidget = null;
        curBitmap = null;
        nextBitmap = null;
        mCurPageCanvas = null;
        mNextPageCanvas = null;
        finish();
    }

}
