/*
 * Holds the text of one favourites row, written field by field through setters; the class has no
 * getters, so the values are only stored.
 */
package com.draw.utilities;

/**
 * One row of the favourites table tattoo, as read back from the database.
 */
public class Favgetset {
    private String title, step_imgs, position, level, main_img;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStep_imgs(String step_imgs) {
        this.step_imgs = step_imgs;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }
}
