/*
 * Screen for naming a tracked view or page. The launching Intent carries the tapped view's path
 * and whether it is a page. For a view, the tracker's screenshot is shown and the path is split
 * into a base path (last '#' suffix cut off) and an exact path (each '#' replaced by '_'). Any
 * stored tag for these paths is loaded from QidianConfigManager and filled in. The position
 * checkbox chooses which path is shown and whether saving also writes the exact path's row. While
 * the screen is open, tracking is off and the float window hidden, and onDestroy restores both.
 */
package com.jd.jr.autodata.qidian.visual;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jr.autodata.R;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.storage.db.ConfigStore;
import com.jd.jr.autodata.storage.reportbean.ConfigInfo;
import com.jd.jr.autodata.widgets.floatwindow.FloatWindowManager;

public class VisualBurryActivity extends QidianBaseActivity {

    private ImageView screenshotView;
    private TextView pathView;
    private View screenshotLayout;
    // 本页面对应的View的ViewPathID
    private String viewPath;
    //去掉最后一个"#"后缀的ViewPathID
    private String basePath;

    //输入名称view
    private EditText nameInput;
    //加载对话框
    ProgressDialog progressDialog;
    //退出确认对话框
    AlertDialog.Builder alertBuilder;
    //是否是本页面，则为pv节点埋点
    private boolean isPv = false;

    private String selectedName;
    private RelativeLayout positionLayout;
    private CheckBox positionCheck;//位置checkbox

    private String originalName;
    private String actionLabel;
    private String dialogTitle;

    //该内存中的configInfo
    private ConfigInfo configInfo;
    private String currentId;//viewPath对应配置的id

    private String tempLabel;

    private String savedName;

    private String configId;//当前configInfo的id

    private String previousPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createBodyView has already run inside super.onCreate, so configInfo reflects loadConfig
        // here: non-null means an existing tag is being edited.
        setTitle2(configInfo == null ? "设置埋点" : "修改埋点");
    }

    @Override
    protected View createBodyView() {
        View bodyView = inflater.inflate(R.layout.visual_burry_activity, null);

        screenshotView = (ImageView)bodyView.findViewById(R.id.view_img);
        nameInput = (EditText)bodyView.findViewById(R.id.input_name);
        pathView = (TextView)bodyView.findViewById(R.id.view_path_id);
        screenshotLayout = bodyView.findViewById(R.id.screenShot_lay);
        positionLayout = (RelativeLayout) bodyView.findViewById(R.id.rl_position);
        positionCheck = (CheckBox) bodyView.findViewById(R.id.position_check);
        positionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
                // Only switches the displayed path; the stored upOrDown value changes only when a
                // save runs.
                pathView.setText(checked ? viewPath : basePath);
            }
        });
        //得到所点击组件的屏幕截图，ViewPathID
        Intent intent = getIntent();
        if(intent != null){
            viewPath = intent.getStringExtra("VIEW_PATH_ID");
            //判断是否是pv类型，如果是的，则不显示截图layout
            if(intent.getBooleanExtra("IS_PV",false)){
                screenshotLayout.setVisibility(View.GONE);
                isPv = true;
                basePath = viewPath;
                positionLayout.setVisibility(View.GONE);
            }else{ //否则，显示截图
                isPv = false;
                screenshotLayout.setVisibility(View.VISIBLE);
                Bitmap screenShot = ViewTracker.getScreenshot();
                if(screenShot != null){//获取屏幕截图
                    screenshotView.setImageBitmap(screenShot);
                    int width = screenShot.getWidth();
                    int height = screenShot.getHeight();
                    //修改宽高
                    ViewGroup.LayoutParams lp = screenshotView.getLayoutParams();
                    // The preview is half the screenshot's pixel width, e.g. a 1080 px image shows
                    // at 540 px, with the height left to wrap the content.
                    lp.width = (width >> 1);
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    screenshotView.setLayoutParams(lp);
                }

                // Order matters: the base path is cut at the last '#' before the replace below
                // removes every '#'. For example, 'a#b#c' gives base 'a#b' and exact 'a_b_c'.
                basePath = basePathOf(viewPath);
                viewPath = viewPath.replace("#", "_");

            }
            pathView.setText(basePath);

            // With no base path, no stored tag is looked up, the title says create, and
            // onSaveRequested will refuse to save.
            if(!TextUtils.isEmpty(basePath)){
                onPositionToggled(false);
            }else{
                setTitle2("设置埋点");
            }


        }


        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help button acts as save: it stores the tag and, only if something was
                // stored, closes the screen.
                onSaveRequested(true);
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back asks for confirmation; confirming finishes without saving.
                showExitDialog("是否退出","不再保存");

            }
        });

        //关闭开关的展示
        ViewTracker.getInstance().setEnabled(false);
        FloatWindowManager.getInstance().setVisible(false);

        return bodyView;
    }

    /** The ViewPathID without its last "#" suffix: the path a view's tag is saved under. */
    static String basePathOf(String viewPath) {
        // Returns the input unchanged when it has no '#'; for 'list#item#3' it returns
        // 'list#item'.
        return viewPath.contains("#") ? viewPath.substring(0, viewPath.lastIndexOf("#")) : viewPath;
    }

    private void fillExistingConfig(){
        setTitle2("修改埋点");
        if(nameInput != null && configInfo != null && !TextUtils.isEmpty(configInfo.name)){
            nameInput.setText(configInfo.name);
        }
        if(configInfo != null){
            // loadConfig repeats this call with the same value right after calling this method.
            updateCheckState("1".equals(configInfo.upOrDown));
        }
    }


    private void loadConfig(){

        //从数据库中读取本地config
        QidianConfigManager configManager = QidianConfigManager.getInstance(this);
        // The base path's row decides the mode. When its upOrDown is '1' and a row exists for the
        // exact path, the exact path's row is shown instead.
        configInfo = configManager.getConfigByViewPathId(basePath);
        if(configInfo != null){
            //判断view_path是否有配置数据
            ConfigInfo viewInfo = configManager.getConfigByViewPathId(viewPath);

            if("1".equals(configInfo.upOrDown) && viewInfo != null ){
                //basePath有配置数据，并且是向上配置的的    viewPath的配置数据，显示
                configInfo = viewInfo;
            }
            // currentId records the exact-path row's id, or null if there is none; configId
            // records the id of the row being shown.
            currentId = viewInfo != null ? viewInfo.id : null;
            configId = configInfo.id;
            fillExistingConfig();
            updateCheckState("1".equals(configInfo.upOrDown));
        }

    }

    private void updateCheckState(boolean upState){
        if(positionCheck != null){
            positionCheck.setChecked(upState);
        }
        if(pathView != null){
            // Checked shows the exact path and unchecked the base path, matching the checkbox
            // listener.
            pathView.setText(upState?viewPath:basePath);
        }
    }


    private void showExitDialog(String title,String msg) {
        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(msg);
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                VisualBurryActivity.this.finish();
            }
        });

        alertBuilder.setNegativeButton("再看看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        alertBuilder.show();

    }

    /**
     * Not an override, since the base class's setupLayout is private. It dismisses progressDialog,
     * so showProgress must have run first.
     */
    public void setupLayout(){

        progressDialog.dismiss();
    }

    private void showProgress(String title,String msg){
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void closeActivity(){
        VisualBurryActivity.this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the switch-off done in createBodyView.
        FloatWindowManager.getInstance().setVisible(true);
        ViewTracker.getInstance().setEnabled(true);
    }

    /**
     * Stores the tag where QidianConfigManager reads it: the base path's row, and with the
     * position bound ("1") the exact path's row too, which loadConfig then shows.
     */
    private void onSaveRequested(Boolean saveAction){
        // An empty name or base path saves nothing and leaves the screen open.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(basePath)) {
            return;
        }
        // Unchecked writes '0' to the base-path row only, leaving any earlier exact-path row as it
        // was.
        String upOrDown = positionCheck.isChecked() ? "1" : "0";
        saveTag(basePath, name, upOrDown);
        if ("1".equals(upOrDown)) {
            saveTag(viewPath, name, upOrDown);
        }
        if (saveAction) {
            closeActivity();
        }
    }

    private void saveTag(String path, String name, String upOrDown) {
        // An existing row for the path is updated in place and keeps its other fields; otherwise a
        // new row carries only the path, name and flag.
        ConfigInfo info = QidianConfigManager.getInstance(this).getConfigByViewPathId(path);
        if (info == null) {
            info = new ConfigInfo();
            info.viewPathId = path;
        }
        info.name = name;
        info.upOrDown = upOrDown;
        // Reads go through QidianConfigManager, but the write goes through ConfigStore.
        ConfigStore.getInstance(QidianAnalysis.getContext()).save(info);
    }

    private void onPositionToggled(boolean isUp) {
        loadConfig();
    }

}
