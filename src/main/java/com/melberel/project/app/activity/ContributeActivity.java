/*
 * Builds a contribution form and sends it to the server in stages. startCommit checks the required
 * fields and the image descriptions, puts the text fields into stringBuilder and shows the wait
 * dialog. checkVideo then uploads the chosen video, and checkImageView uploads the images one at a
 * time; each upload's callback calls its check method again until nothing is left.
 * startCommitFinal appends the image and video parts and publishes, and onApiMessage closes the
 * screen on success. mImagesList and holders are filled together, so the same index refers to an
 * image and its row, and addTime 999 marks an item whose path is already the server's upload path.
 */
package com.melberel.project.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.api.Api;
import com.melberel.project.app.bean.ChannelList;
import com.melberel.project.app.bean.CityBean;
import com.melberel.project.app.bean.CommonStatus;
import com.melberel.project.app.bean.Upload;
import com.melberel.project.base.BaseTitleActivity;
import com.melberel.project.utils.ContentUriUtil;
import com.melberel.project.utils.Utils;
import com.melberel.project.widget.ChannelSelector;
import com.melberel.project.widget.CustomDialog;
import com.melberel.project.widget.WaitDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ContributeActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Request code for the image picker; onActivityResult compares against it and
     * VIDEO_SELECT_CODE to tell which picker returned.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    private static final int VIDEO_SELECT_CODE = 102;
    private EditText mTitleView;
    private EditText mTagView;
    private EditText mAuthorView;
    private TextView mColumnView;
    private EditText mSubjectView;
    private EditText mContentView;
    private RelativeLayout mImageButton;
    private RelativeLayout mVideoButton;
    private LinearLayout mImageContainer;
    private LinearLayout mVideoContainer;
    private LinearLayout mVideoParent;
    private LinearLayout mImageParent;
    private TextView mCommitView;


    /**
     * Id of the chosen column; 0 means none is chosen, and startCommit refuses to send until
     * onApiUpdateChannel sets it.
     */
    private int selectColumnId = 0;
    /**
     * Picked images in display order, kept parallel to holders so index i in both lists is the
     * same image.
     */
    private ArrayList<ImageItem> mImagesList = new ArrayList<>();
    /**
     * The single chosen video, or null; picking another video replaces it.
     */
    private ImageItem mVideoItem;
    /**
     * One row per image, in the order added; its textView holds the description that must be
     * filled in before sending. The video row is never added here, so the video needs no
     * description.
     */
    private ArrayList<Holder> holders = new ArrayList<>();
    private WaitDialog waitDialog = null;
    /**
     * Request body under construction; startCommit recreates it on each attempt, so a failed
     * attempt leaves nothing behind in it.
     */
    private StringBuilder stringBuilder = null;
    /**
     * Index into mImagesList of the image whose upload is in flight, read by onApiUploadImage to
     * know which item to update.
     */
    private int imgUploadStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("在线投稿");
    }

    @Override
    protected View initContentView() {

        View view = getLayoutInflater().inflate(R.layout.jiaban_layout, null);


        mTitleView = (EditText) view.findViewById(R.id.edit_title);
        mTagView = (EditText) view.findViewById(R.id.edit_tags);
        mAuthorView = (EditText) view.findViewById(R.id.edit_author);
        mColumnView = (TextView) view.findViewById(R.id.edit_column);
        mSubjectView = (EditText) view.findViewById(R.id.edit_subject);
        mContentView = (EditText) view.findViewById(R.id.edit_content);
        mCommitView = (TextView) view.findViewById(R.id.survey_commit);
        mVideoButton = (RelativeLayout) view.findViewById(R.id.project_edit_upload_img1);
        mImageButton = (RelativeLayout) view.findViewById(R.id.project_edit_upload_img2);
        mVideoContainer = (LinearLayout) view.findViewById(R.id.video_container);
        mImageContainer = (LinearLayout) view.findViewById(R.id.image_container);
        mVideoParent = (LinearLayout) view.findViewById(R.id.add_video_container);
        mImageParent = (LinearLayout) view.findViewById(R.id.add_image_container);


        mVideoButton.setOnClickListener(onVideoSelectLister);
        mImageButton.setOnClickListener(onImageSelectLister);
        mCommitView.setOnClickListener(this);
        mColumnView.setOnClickListener(this);


        return view;

    }


    @Override
    public void onClick(View v) {
        // Hides the keyboard before asking for the column list; the reply is handled by
        // onApiUpdateChannel.
        if (v.equals(mColumnView)) {
            Utils.HideKeyboard(v);
            Api.getColumns(ChannelList.class, mApiHandler, "onApiUpdateChannel");
        } else if (v.equals(mCommitView)) {
            startCommit();
        }
    }


    public void onApiUpdateChannel(Message msg) {

        // Only a reply with arg1 equal to 1 is read as a ChannelList; the picked entry's name is
        // shown and its id kept for the request.
        if (msg.arg1 == 1) {
            ChannelList channelList = (ChannelList) msg.obj;
            ChannelSelector.showAreaSelector(ContributeActivity.this, channelList.body, new ChannelSelector.OnAreaSelecteListener() {
                @Override
                public void onAreaSelected(CityBean cityBean) {
                    mColumnView.setText(cityBean.name);
                    selectColumnId = cityBean.id;
                }
            });

        }

    }

    public void startCommit() {
        stringBuilder = new StringBuilder();

        // Validation stops at the first problem with a toast, in this order: column, title,
        // content, then image descriptions. Author, tags and subject are optional.
        if (selectColumnId == 0) {
            Toast.makeText(ContributeActivity.this, "请选择投稿", Toast.LENGTH_LONG).show();
            return;
        }
        String title = mTitleView.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(ContributeActivity.this, "请输入标题", Toast.LENGTH_LONG).show();
            return;
        }
        String tag = mTagView.getText().toString();
        String author = mAuthorView.getText().toString();
        String subject = mSubjectView.getText().toString();
        String content = mContentView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(ContributeActivity.this, "请输入内容", Toast.LENGTH_LONG).show();
            return;
        }
        boolean notDesc = false;
        // Flags any image row whose description is empty; a single empty row is enough to block
        // sending.
        for (int i = 0; i < holders.size(); i++) {
            if (TextUtils.isEmpty(holders.get(i).textView.getText())) {
                notDesc = true;
            }
        }

        if (notDesc) {
            Toast.makeText(ContributeActivity.this, "图片必须添加描述", Toast.LENGTH_LONG).show();
            return;
        }

        // Fields are joined as key=value pairs separated by &, and the optional ones are appended
        // only when non-empty. Typed text is URL-encoded so '&' or '=' in it stays in its field.
        String commitStr = "title=" + Api.encode(title) + "&txt=" + Api.encode(content) + "&channelId=" + selectColumnId;
        if (!TextUtils.isEmpty(author)) {
            commitStr += "&author=" + Api.encode(author);
        }
        if (!TextUtils.isEmpty(tag)) {
            commitStr += "&tagStr=" + Api.encode(tag);
        }

        if (!TextUtils.isEmpty(subject)) {
            commitStr += "&desc=" + Api.encode(subject);
        }
        stringBuilder.append(commitStr);

        // The dialog is created once and reused on later attempts.
        if (waitDialog == null) {
            waitDialog = WaitDialog.showDialog(ContributeActivity.this, "正在上传，请稍后");
        }

        waitDialog.show();
        // Uploads run before publishing: checkVideo leads on to checkImageView, which ends in
        // startCommitFinal.
        checkVideo();


    }

    /**
     * Runs only after every item is marked uploaded, so the paths it appends are the server's.
     * Image and video parts are added only when present, each preceded by "&", so a post with
     * neither carries just the text fields.
     */
    public void startCommitFinal() {

        String commitImageStr = collectImage();
        if (!TextUtils.isEmpty(commitImageStr)) {
            stringBuilder.append("&").append(commitImageStr);
        }
        String commitVideoStr = collectVideo();

        if (!TextUtils.isEmpty(commitVideoStr)) {
            stringBuilder.append("&").append(commitVideoStr);
        }

        Api.publish(stringBuilder.toString(), CommonStatus.class, mApiHandler, "onApiMessage");

    }


    // addTime 999 marks an item whose file has already been uploaded
    private void checkVideo() {

        // check stays true when there is no video or it is already marked; then images are next.
        // Otherwise the upload callback calls checkVideo again, and that second pass finds addTime
        // 999 and moves on to the images.
        boolean check = true;
        if (mVideoItem != null) {
            if (mVideoItem.addTime != 999) {
                check = false;
                Api.uploadFile("type=vedio", mVideoItem.path, "*/*", Upload.class, mApiHandler, "onApiUploadVideo");
            }
        }

        if (check) {
            checkImageView();
        }

    }


    /**
     * Builds "picPaths=...&picDescs=..." from two lists filled side by side; null entries are
     * skipped in both, so paths and descriptions keep the same order. Only the descriptions are
     * URL-encoded. Returns an empty string when there are no images.
     */
    private String collectImage() {

        ArrayList<String> pathsArr = new ArrayList<>();
        ArrayList<String> descArr = new ArrayList<>();

        StringBuilder imgePathBuilder = new StringBuilder();

        for (int i = 0; i < mImagesList.size(); i++) {
            if (mImagesList.get(i) != null) {
                pathsArr.add(mImagesList.get(i).path);
                descArr.add(Api.encode(holders.get(i).textView.getText().toString()));
            }
        }

        if (pathsArr.size() > 0) {
            imgePathBuilder.append("picPaths=");
            imgePathBuilder.append(Utils.arrayToStrWithComma(pathsArr));

            imgePathBuilder.append("&picDescs=");
            imgePathBuilder.append(Utils.arrayToStrWithComma(descArr));
        }

        return imgePathBuilder.toString();
    }

    /**
     * Returns an empty string with no video, so startCommitFinal adds nothing. The path is the
     * upload path set by onApiUploadVideo; the name is the local file name taken when the video
     * was picked.
     */
    private String collectVideo() {

        StringBuilder stringBuilder = new StringBuilder();
        if (mVideoItem != null) {
            stringBuilder.append("mediaPath=");
            stringBuilder.append(mVideoItem.path);

            stringBuilder.append("&mediaName=");
            stringBuilder.append(mVideoItem.name);

        }

        return stringBuilder.toString();

    }

    /**
     * Starts an upload only for the first image not yet marked and stops there, so uploads run one
     * at a time and the callback calls this again. Example: with three images where the first is
     * marked, the second is sent now, the third on the next pass, and the pass after that finds
     * none left and publishes.
     */
    private void checkImageView() {
        boolean check = true;
        for (int i = 0; i < mImagesList.size(); i++) {
            if (mImagesList.get(i) == null) {
                continue;
            }

            if (mImagesList.get(i).addTime != 999) {
                imgUploadStatus = i;
                check = false;
                Api.uploadFile("type=image", mImagesList.get(i).path, "image/jpg", Upload.class, mApiHandler, "onApiUploadImage");
                break;
            }
        }

        if (check) {
            startCommitFinal();
        }

    }

    /**
     * On success the image's local path is swapped for the server path and the item is marked 999
     * before the next pass. On any other reply the dialog closes and sending stops; items already
     * marked keep their mark, so a later attempt uploads only the rest.
     */
    public void onApiUploadImage(Message msg) {
        if (msg.arg1 == 1) {
            Upload upload = (Upload) msg.obj;
            if ("success".equals(upload.message)) {
                mImagesList.get(imgUploadStatus).path = upload.body.uploadPath;
                mImagesList.get(imgUploadStatus).addTime = 999;
                checkImageView();
            } else {
                if(waitDialog!=null){
                    waitDialog.dismiss();
                }
            }
        } else {
            if(waitDialog!=null){
                waitDialog.dismiss();
            }
        }

    }

    /**
     * Same pattern as onApiUploadImage, for the single video; calling checkVideo again moves on to
     * the images.
     */
    public void onApiUploadVideo(Message msg) {

        if (msg.arg1 == 1) {
            Upload upload = (Upload) msg.obj;
            if ("success".equals(upload.message)) {
                mVideoItem.path = upload.body.uploadPath;
                mVideoItem.addTime = 999;
                checkVideo();
            } else {
                if(waitDialog!=null){
                    waitDialog.dismiss();
                }
            }
        } else {
            if(waitDialog!=null){
                waitDialog.dismiss();
            }
        }
    }

    /**
     * Every reply ends the wait. finish() closes the screen only when the server replied
     * "success".
     */
    public void onApiMessage(Message msg) {
        // Any reply ends the wait. A toast follows only when arg1 is 1.
        if(waitDialog!=null){
            waitDialog.dismiss();
        }
        if (msg.arg1 == 1) {

            CommonStatus commonStatus = (CommonStatus) msg.obj;
            if ("success".equals(commonStatus.message)) {
                Toast.makeText(ContributeActivity.this, "投稿成功", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(ContributeActivity.this, "投稿失败，请稍后重试", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Views of one picked row: imageView shows the item, desView its file name, textView the
     * description the user types, delView a delete icon.
     */
    public class Holder {
        ImageView imageView;
        TextView desView;
        TextView textView;
        ImageView delView;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The image picker returns its items under "extra_result_items", and each becomes a row;
        // with no data nothing changes.
        if (requestCode == REQUEST_CODE_SELECT) {
            if (data == null) {
                return;
            }
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images != null) {
                for (ImageItem imageItem : images) {
                    addImageItem(imageItem);
                }
            }

        } else if (requestCode == VIDEO_SELECT_CODE) {
            if (data == null) {
                return;
            }

            // A file: URI already holds a path; any other scheme is resolved to a path through
            // ContentUriUtil. The new item has no addTime 999, so the next commit uploads it.
            Uri returnUri = data.getData();
            String File_path = "";
            if(returnUri.getScheme().equals("file")){
                File_path = returnUri.getPath().replace("file://","");
            }else{
                File_path = ContentUriUtil.getPath(this, returnUri);
            }

            File file = new File(File_path);


            mVideoItem = new ImageItem();
            mVideoItem.path = File_path;
            mVideoItem.name = file.getName();
            addVideoItem(mVideoItem);

        }

    }

    /**
     * Clears the container first so only one video row shows, and hides the add-video button until
     * onVideoDeleteLister shows it again.
     */
    private void addVideoItem(ImageItem imageItem) {

        mVideoContainer.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.image_item, null);
        Holder holder = new Holder();
        holder.imageView = (ImageView) view.findViewById(R.id.item_id);
        holder.delView = (ImageView) view.findViewById(R.id.item_del);
        holder.textView = (TextView) view.findViewById(R.id.item_name);
        holder.desView = (TextView) view.findViewById(R.id.item_desc);
        holder.desView.setText(imageItem.name);
        holder.imageView.setImageDrawable(getDrawable(R.mipmap.danghui));
        holder.delView.setOnClickListener(onVideoDeleteLister);
        mVideoContainer.addView(view);
        mVideoParent.setVisibility(View.GONE);

    }

    /**
     * Images hide the delete icon; tapping the picture opens the preview/delete dialog instead,
     * using the tag set to the row's index. Adding the row and the item in one call keeps holders
     * and mImagesList aligned. At five rows the add button is hidden, matching the picker limit.
     */
    private void addImageItem(ImageItem imageItem) {
        View imageView = getLayoutInflater().inflate(R.layout.image_item, null);
        Holder holder = new Holder();
        holder.imageView = (ImageView) imageView.findViewById(R.id.item_id);
        holder.textView = (TextView) imageView.findViewById(R.id.item_name);
        holder.desView = (TextView) imageView.findViewById(R.id.item_desc);
        holder.delView = (ImageView) imageView.findViewById(R.id.item_del);
        holder.delView.setVisibility(View.INVISIBLE);
        holder.desView.setText(imageItem.name);
        holder.imageView.setImageBitmap(readBitMap(imageItem.path));
        holder.imageView.setOnClickListener(onImageChangeListner);
        holder.imageView.setTag(holders.size());
        holders.add(holder);

        mImageContainer.addView(imageView);
        mImagesList.add(imageItem);
        if (holders.size() >= 5) {
            mImageParent.setVisibility(View.GONE);
        } else {
            mImageParent.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The preview gets a one-item list, so its selected position is always 0.
     */
    private void previewImage(int position) {
        ArrayList<ImageItem> mPrIamges = new ArrayList<>();
        mPrIamges.add(mImagesList.get(position));
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("selected_image_position", 0);
        intent.putExtra("extra_image_items", mPrIamges);
        intent.putExtra("extra_from_items", true);
        intent.putExtra("isOrigin", false);
        startActivity(intent);

    }

    private View.OnClickListener onVideoSelectLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(
                        Intent.createChooser(intent, "Select a Video to Upload"),
                        VIDEO_SELECT_CODE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(ContributeActivity.this, "Please install a File Manager.",
                        0).show();
            }
        }
    };

    private View.OnClickListener onImageSelectLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImagePicker imagePicker = ImagePicker.getInstance();
            // Limits the picker to the free slots; for example, 3 rows already shown allow 2 more.
            imagePicker.setSelectLimit(5 - holders.size());
            Intent intent1 = new Intent(ContributeActivity.this, ImageGridActivity.class);
            startActivityForResult(intent1, REQUEST_CODE_SELECT);
        }
    };


    private View.OnClickListener onVideoDeleteLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mVideoContainer.removeAllViews();
            mVideoItem = null;
            mVideoParent.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Index of the image whose dialog was opened last.
     */
    private int addStatus = -1;
    private View.OnClickListener onImageChangeListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addStatus = (int) v.getTag();
            showTypeDialog(addStatus);
        }
    };

    private ArrayAdapter adapter = null;

    /**
     * Dialog rows map by position: 0 previews, 1 deletes, and 2 only closes. index is captured
     * when the dialog is built.
     */
    private void showTypeDialog(final int index) {

        adapter = new ArrayAdapter(this, R.layout.item_dialog);
        adapter.add("预览");
        adapter.add("删除");
        adapter.add("取消");


        mCustomDialog = new CustomDialog(this) {
            @Override
            public void initViews() {
                ListView listView = (ListView) findViewById(R.id.lv_dialog);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            previewImage(index);
                        } else if (position == 1) {
                            delImageView(index);
                        }
                        closeDialog();
                    }
                });
            }
        };
        mCustomDialog.show();
    }


    /**
     * Rebuilds every row from a copy of the list without the removed one, so view tags are
     * renumbered from 0 and stay equal to list indices. Items keep their upload marks, since the
     * same objects are added back.
     */
    private void delImageView(int index) {

        ArrayList<ImageItem> itemArrayList = (ArrayList<ImageItem>) mImagesList.clone();
        mImagesList.clear();
        mImageContainer.removeAllViews();
        holders.clear();

        for (int i = 0; i < itemArrayList.size(); i++) {
            if (i == index) {
                continue;
            }
            addImageItem(itemArrayList.get(i));
        }

    }

    private CustomDialog mCustomDialog = null;

    /**
     * Decodes the whole file with RGB_565, two bytes per pixel instead of four, and closes the
     * stream after decoding.
     */
    public static Bitmap readBitMap(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        FileInputStream is = null;
        try {
            is = new FileInputStream(new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            if (is != null) is.close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
