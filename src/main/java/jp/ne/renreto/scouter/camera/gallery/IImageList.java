/*
 * Interface for an indexed image list: lookup by position, image or URI, counting, removal, a map
 * returned by getBucketIds, and close.
 */
package jp.ne.renreto.scouter.camera.gallery;

import android.net.Uri;

import java.util.HashMap;

public interface IImageList {
    
    public HashMap<String, String> getBucketIds();
    public int getImageIndex(IImage image);
    public IImage getImageAt(int index);
    public IImage getImageForUri(Uri url);
    public int getCount();
    public boolean isEmpty();
    public void close();
    public boolean removeImage(IImage image);
    public boolean removeImageAt(int index);
}
