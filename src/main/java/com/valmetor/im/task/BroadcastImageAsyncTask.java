/*
 * Builds three parallel lists from a list of image paths on a background thread and hands them to
 * a listener on the UI thread. For each path it adds a parameter name chosen by flag, a File for
 * that path, and the path itself, so index i in every list refers to the same image.
 */
package com.valmetor.im.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BroadcastImageAsyncTask extends AsyncTask<Integer, Integer, String> {
    private int flag;
    private List<String> imageList;
    private List<String> fileParamNames = new ArrayList<>();
    private List<File> files = new ArrayList<>();
    private List<String> imgPaths = new ArrayList<>();
    private IBroadcastImageListener listener;

    public BroadcastImageAsyncTask(int flag, List<String> imageList) {
        this.flag = flag;
        this.imageList = imageList;
    }

    public void setIBroadcastImageListener(IBroadcastImageListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (imageList.size() == 0) return;
        imgPaths.clear();
    }

    @Override
    protected String doInBackground(Integer... integers) {
        for (String picPath : imageList) {
            // flag 1 gives "workImgFile"; any other value, such as 0 or 2, gives "wmsImgFile" for
            // every image in this task.
            fileParamNames.add(flag == 1 ? "workImgFile" : "wmsImgFile");
            File file = new File(picPath);
            files.add(file);
            imgPaths.add(picPath);
        }
        Log.d("Broadcast", "broadcast image size = >" + files.size());
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Without a listener the lists are still built, but nothing receives them.
        if (listener != null) {
            listener.onFileList(files, fileParamNames, imgPaths);
        }
    }

    public interface IBroadcastImageListener {
        void onFileList(List<File> files, List<String> fileParamNames, List<String> imgPaths);
    }
}
