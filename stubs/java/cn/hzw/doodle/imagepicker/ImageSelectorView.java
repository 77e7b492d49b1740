package cn.hzw.doodle.imagepicker;

import java.util.List;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): the image picker; only its listener is
 * used (the picking itself is done by cn.hzw.doodle.dialog.DialogController.showSelectImageDialog).
 */
public class ImageSelectorView {

    public interface ImageSelectorListener {
        void onCancel();

        void onEnter(List<String> pathList);
    }
}
