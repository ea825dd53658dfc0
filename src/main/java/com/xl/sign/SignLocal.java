package com.xl.sign;

import android.content.Context;
import android.text.TextUtils;

import com.xinglong.starutil.interfaces.Sign;
import com.xl.signCheck.SignCheck;
import com.xl.signCheck.model.SignParam;
import com.xl.utils.Func;
import com.xl.utils.FuncData;
import com.xl.utils.StarUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Builds an upper-case MD5 signature that binds an openid and a time to a fingerprint of the
 * installed APK. sign4 reopens the APK as a jar and lists its entry names. It then hashes the
 * '|'-joined sizes of entries whose names contain ".dex", followed by a key taken from the install
 * path. That fingerprint is mixed into a second hash with the openid and time. initFiles must run
 * before getSize, which reads the list and the open jar it sets.
 */
public class SignLocal implements Sign
{
    private List<String> files;
    private JarFile jarFile;
    private void initFiles(Context _this)
    {
        try
        {
             files = new ArrayList<>();
            // The jar from a previous sign4 call is closed before reopening; the latest one stays
            // open after sign4 returns.
            if (jarFile != null) jarFile.close();
            jarFile = new JarFile(_this.getApplicationInfo().sourceDir);//打开apk

             Enumeration<JarEntry> e =   jarFile.entries();
            while (e.hasMoreElements()) {
                 JarEntry name = e.nextElement();
                files.add(name.getName());
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public String sign4(Context context, SignParam signParam) {
        try {
            Func.log("SignLocal","sign4:"+FuncData.beanTojson(signParam));
        } catch (Exception e) {
            e.printStackTrace();
        }

        initFiles(context);

        String signkey=FuncData.MD5(getSize()
                +getPathKey(context)
        ).toUpperCase();

        // A log flag of 1 also reports the APK path and fingerprint through SignCheck.sendLog.
        if(signParam.getLog()==1)
        {
            SignCheck.sendLog(context,context.getApplicationInfo().sourceDir,signkey);
        }

        // openid, time and fingerprint are concatenated without separators before hashing.
        return FuncData.MD5(signParam.getOpenid()
                +signParam.getTime()
                +signkey).toUpperCase();
    }

    private String getSize(){
        try {
            String size = "";
            String one = "";
            for (String name : files) {
                if(name.contains(".dex"))
                {
                    JarEntry entry = jarFile.getJarEntry(name);
                    // Sizes are joined in entry order; one is empty for the first match, so there
                    // is no leading '|', e.g. "100|200".
                    size += one + entry.getSize();
                    one="|";
                }
            }
            return size;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "err";
    }

    private String getManifest(Context _this){
        try {
            JarEntry entry = jarFile.getJarEntry("AndroidManifest.xml");
            return FuncData.getFileHash(jarFile.getInputStream(entry));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "err";
    }


    private String getSoKey(Context context)
    {
        // Searches for a .so name in the base APK's armeabi-v7a folder, then arm64-v8a, then in
        // each split APK in turn, stopping at the first non-empty name.
        String key= StarUtils.GetFileName(context.getApplicationInfo().sourceDir, "lib/armeabi-v7a",".so");
        if(TextUtils.isEmpty(key))
        {
             key=StarUtils.GetFileName(context.getApplicationInfo().sourceDir, "lib/arm64-v8a",".so");
        }

        if(TextUtils.isEmpty(key))
        {
            for(int i=0;i<context.getApplicationInfo().splitSourceDirs.length;i++)
            {
                String splitPath=context.getApplicationInfo().splitSourceDirs[i];
                key=StarUtils.GetFileName(splitPath, "lib/armeabi-v7a",".so");
                if(TextUtils.isEmpty(key))
                {
                    key=StarUtils.GetFileName(splitPath, "lib/arm64-v8a",".so");
                }

                if(!TextUtils.isEmpty(key))
                {
                    break;
                }
            }
        }
        return key;
    }
    private String getPathKey(Context _this)
    {
        String apkpath=_this.getApplicationInfo().sourceDir;
        //路径验证
        int count=0;
        _this.getPackageName();
        String[] path = apkpath.split("/");
        for (String p : path) {
            if (p.startsWith("com."))
            {
                count++;
            }
        }

        // Example: for /data/app/com.example-1/base.apk, one segment starts with "com." and the
        // second-to-last segment before '-' is "com.example", giving "1com.example".
        return count+""+(path[path.length - 2].split("-"))[0] ;
    }

}
