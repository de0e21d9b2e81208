/*
 * Turns remote resources and local files into download and file-move jobs. downloadTask picks a
 * free local name, checked against the files and ".temp" files already in the folder. It then adds
 * or restarts the job in the DownloadManager that DownloadService shares, while downloadAllTask
 * hands a whole batch over at once. MoveFiltration, CopyFiltration and filtrationLocal build the
 * names for the move, copy and local-move tasks, asking for confirmation through a CustomDialog
 * where the move needs it. The naming helpers recurse, raising a "(n)" counter until a name is
 * free.
 */
package com.elnenix.sskcloud.download;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.github.sardine.DavResource;
import com.elnenix.sskcloud.task.CopyFileAsyncTask;
import com.elnenix.sskcloud.task.MoveFileAsyncTask;
import com.elnenix.sskcloud.task.MoveLocalFileAsyncTask;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadUtils {

    /**
     * Every resource becomes a job, directories included, with auto-resume on, auto-rename off and
     * state STARTED. The batch goes to addNewAllDownload in one call, and any failure there is
     * only printed.
     */
    public void downloadAllTask(Context context,List<DavResource> resList,String mPath) {
        List<DownloadInfo> list = new ArrayList<>();
        for (int i = 0; i <resList.size() ; i++) {
            DavResource resource = resList.get(i);
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setUrl(resource.getHref().toString());
            downloadInfo.setAutoRename(false);
            downloadInfo.setAutoResume(true);
            downloadInfo.setLabel(resource.getName());
            downloadInfo.setFileSavePath(mPath);
            downloadInfo.setThumbnailsPath(FileUtils.getThumbnailsPath(resource.getHref().toString()));
            downloadInfo.setState(DownloadState.STARTED);
            list.add(downloadInfo);
        }
        try {
            DownloadService.getDownloadManager(context).addNewAllDownload(context, list);
        } catch (Exception e) {
          e.printStackTrace();
        }
    }


    private String path;
    private String name;
    private String saveName;
    private HashMap<String,DavResource> tempMap;
    private HashMap<String,String> taskMap;

    /**
     * Holds the last dialog created; a click listener dismisses whichever dialog this field refers
     * to at click time.
     */
    private CustomDialog mDialog ;

    /**
     * Static, so all instances share it; downloadTask sets it before each use.
     */
    private static String nameType = "";

    public void downloadTask(Context context,String path, String uri,String fileName){
        try {
            boolean flag = true;
            // Example: "a.jpg" in a folder that already has "a.jpg" gives baseName "a" and
            // nameType ".jpg". fileNameIsExists returns "a(1)" when neither "a(1).jpg" nor
            // "a(1).temp" exists, and saveName becomes "a(1).jpg".
            int index = fileName.lastIndexOf(".");
            // names without an extension keep the whole name and an empty type
            if (index < 0) {
                index = fileName.length();
            }
            String baseName = fileName.substring(0,index);
            nameType = fileName.substring(index,fileName.length());

            // A ".temp" file with the same base name also counts as taken.
            if (fileIsExists(path + "/" + fileName) || fileIsExists(path + "/" + baseName + ".temp")) {
                saveName = fileNameIsExists(path,baseName,nameType);
            }else{
                saveName = baseName;
            }
            saveName = saveName + nameType;
            // A name that resolves outside the folder is dropped silently, and no job is made.
            if (!isInsideFolder(path, new File(path + "/" + saveName))) {
                return;
            }
            DownloadManager downloadManager = DownloadService.getDownloadManager(context);
            Map<String, DownloadInfo> downloads = downloadManager.getLoadingMap();
            // The loading map is keyed by save name; a job already there is restarted rather than
            // added a second time.
            DownloadInfo downloadInfo = downloads.get(saveName);
            if (downloadInfo == null) {
                // getDownloadManager has just created DOWNLOAD_MANAGER if needed, so it is not
                // null here.
                DownloadService.DOWNLOAD_MANAGER.addNewDownload(context,uri,saveName,path + "/" + saveName,flag,false,null);
            }else{
                downloadManager.startOne(downloadInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static boolean isInsideFolder(String base, File target) throws java.io.IOException {
        String basePath = new File(base).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Any exception from the check counts as the file not existing.
     */
    public boolean fileIsExists(String strFile)
    {
        try
        {
            File f = new File(strFile);
            if(!f.exists())
            {
                return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }
    /**
     * Recurses until both the file and its ".temp" name are free. For "a(1)", the digit before ")"
     * is read and the last three characters are replaced, giving "a(2)".
     */
    private String fileNameIsExists(String path,String baseName,String type){
        if (fileIsExists(path + "/" + baseName + type)||fileIsExists(path + "/" + baseName + ".temp")) {
            int index = baseName.length();
            // Only a name that ends in a one-digit counter, such as "a(1)", counts on from it.
            if (baseName.matches(".*\\(\\d\\)")) {
                int counter = Integer.parseInt(String.valueOf(baseName.charAt(index-2)))+1;
                baseName = baseName.substring(0,index-3)+"("+counter+")";
            }else{
                baseName += "(1)";
            }
            return fileNameIsExists(path,baseName,type);
        }
        return baseName;
    }


    //    剪切過濾
    public void MoveFiltration(Context context, final String putType, final List<DavResource> resList, List<DavResource> sel_resList, final String dest) {
        // names is final so the dialog's click listener can use it later.
        final List<String> names = new ArrayList<>();

        for (int i = 0; i < sel_resList.size(); i++) {
            DavResource resource = sel_resList.get(i);
            // Each name is the part of the full URL after RequestConstant.SuccessUrl.
            names.add(DownloadManager.fullUrl(resource.getHref().toString()).split(RequestConstant.SuccessUrl)[1]);
        }
        // Confirmation is asked only when isSample is true; otherwise the move starts at once with
        // the same arguments.
        if(isSample){
            mDialog = new CustomDialog(context);
            mDialog.setTitle(context.getResources().getString(R.string.sure_move));
            mDialog.setOnNegativeListener();
            mDialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MoveFileAsyncTask(context,putType,isContains,dest,names).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }else{
            new MoveFileAsyncTask(context,putType,isContains,dest,names).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Both start false; MoveFiltration reads them.
     */
    private boolean isSample;
    private boolean isContains;
    //复制过滤
    public void CopyFiltration(Context context, final String putType, final List<DavResource> resList, List<DavResource> sel_resList, final String dest) {
        // Copies skip any clash check and start right away.
        List<String> fileNames = new ArrayList<>();
        for (int i = 0; i < sel_resList.size(); i++) {
            DavResource resource = sel_resList.get(i);
            fileNames.add(DownloadManager.fullUrl(resource.getHref().toString()).split(RequestConstant.SuccessUrl)[1]);
        }
        new CopyFileAsyncTask(context,fileNames, dest).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //某个目录下本地文件的过滤
    public void filtrationLocal(Context context,List<File> SelList,List<String> fileNames,String strPath){
        String type;
        // fileMap holds SelList's files keyed by name; a path in fileNames whose last segment is a
        // key here is a clash.
        HashMap<String,File> fileMap = new HashMap<>(SelList.size()+fileNames.size());
        final HashMap<String,String> taskMap = new HashMap<>(fileNames.size());
        boolean flag =false;
        for (int i = 0 ; i <SelList.size() ; i++) {
            File file = SelList.get(i);
            fileMap.put(file.getName(),file);
        }
        List<String> moveList = new ArrayList<>();
        for (int i = 0 ; i <fileNames.size() ; i++) {
            String fileName = fileNames.get(i);
            // Example: "dir/a.txt" clashes when SelList holds a file named "a.txt". Its title
            // becomes "a(1).txt", or "a(2).txt" if "a(1).txt" is there too.
            String name = fileName.substring(fileName.lastIndexOf("/")+1);
            File file = fileMap.get(name);
            if (file!=null) {
                moveList.add(fileName);
                String title;
                if(file.isDirectory()){
                    // A name that doesn't end in a one-digit counter gets "(1)" to count on from.
                    if (!name.matches(".*\\(\\d\\)")) {
                        name +="(1)";
                    }
                    // Directories get no type, so the counter stays at the very end of the name.
                    title = titleIsExists(fileMap, name, "");

                }else{
                    int index = name.lastIndexOf(".");
                    // names without an extension keep the whole name and an empty type
                    if (index < 0) {
                        index = name.length();
                    }
                    type = name.substring(index);
                    name = name.substring(0,index);
                    if (!name.matches(".*\\(\\d\\)")) {
                        name = name +"(1)";
                    }
                    title = titleIsExists(fileMap, name, type);
                }
                flag = true;
                // taskMap maps each source path to its new title; paths without a clash get an
                // empty title below.
                taskMap.put(fileName,title);
            }
        }
        // This removes entries from the caller's own list.
        fileNames.removeAll(moveList);
        for(int i = 0;i<fileNames.size();i++){
            taskMap.put(fileNames.get(i),"");
        }
        // The dialog is shown only when at least one name clashed.
        if(flag){
            mDialog = new CustomDialog(context);
            mDialog.setTitle(context.getResources().getString(R.string.sure_move));
            mDialog.setOnNegativeListener();
            mDialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MoveLocalFileAsyncTask(context,taskMap,strPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }else{
            new MoveLocalFileAsyncTask(context,taskMap,strPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

    }

    /**
     * Same search as titleIsExists, over a map of remote resources.
     */
    private String titleNameIsExists(HashMap<String,DavResource> titleList,String title,String type){
        if(titleList.get(title+type) != null){
            if(title.contains("(")){
               String counterTail = title.substring(title.length()-3,title.length());
               int left = counterTail.indexOf("(");
               int right = counterTail.indexOf(")");
               String numStr = counterTail.substring(left+1,right);
               int titleNum = Integer.parseInt(numStr) + 1;
               title = title.replace("("+numStr+")","("+titleNum+")");
            }
            return titleNameIsExists(titleList,title,type);
        }
        return title + type;
    }
    /**
     * Recurses until title+type is not a key. A counter is raised by reading the last three
     * characters, so "a(1)" becomes "a(2)"; the caller makes sure the title ends in a one-digit
     * counter first.
     */
    private String titleIsExists(HashMap<String,File> titleList, String title, String type){
        if(titleList.get(title+type) != null){
            if(title.contains("(")){
                String counterTail = title.substring(title.length()-3,title.length());
                int left = counterTail.indexOf("(");
                int right = counterTail.indexOf(")");
                String numStr = counterTail.substring(left+1,right);
                int titleNum = Integer.parseInt(numStr) + 1;
                // replace swaps every occurrence of that "(n)" in the title, not only the last
                // one.
                title = title.replace("("+numStr+")","("+titleNum+")");
            }
            return titleIsExists(titleList,title,type);
        }
        return title + type;
    }
}
