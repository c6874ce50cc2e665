package com.ixdetro.ad.util;

import android.content.Context;

import com.ixdetro.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps objects in the app's files dir with Java serialization.
 */
public class FileUtil
{

    private static final String tag = "FileUtil";

    public static void serializableToFile(Context context, String name, Serializable obj)
    {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name))))
        {
            out.writeObject(obj);
        }
        catch (Exception e)
        {
            LogUtil.e(tag, "serializableToFile " + name + " " + e);
        }
    }

    /**
     * @return the object read back, or null when the file is absent or cannot be read
     */
    public static Object unSerializableFromFile(Context context, String name)
    {
        File file = new File(context.getFilesDir(), name);
        if (!file.isFile())
        {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
        {
            return in.readObject();
        }
        catch (Exception e)
        {
            LogUtil.e(tag, "unSerializableFromFile " + name + " " + e);
            return null;
        }
    }
}
