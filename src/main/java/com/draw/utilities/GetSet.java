/*
 * Carries one catalogue drawing as Home builds it from catalogue.json: a title, a main image name
 * and the ordered names of its step images, read and written through plain accessors.
 */
package com.draw.utilities;

/**
 * One drawing of the catalogue: its title, its main image and the images of its steps, each a
 * drawable's file name such as "dress1_1.png".
 */
public class GetSet {
    private String title, main_img;
    private String[] step_imgs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMain_img() {
        return main_img;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }

    public String[] getStep_imgs() {
        return step_imgs;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to it show through
     * getStep_imgs.
     */
    public void setStep_imgs(String[] step_imgs) {
        this.step_imgs = step_imgs;
    }
}
