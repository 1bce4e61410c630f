package space.ralraro.android.domain.model;

import java.io.Serializable;

/**
 * A gift category; ids -1 and -2 are the app's own Recent and Received lists.
 */
public class Category implements Serializable {

    private int id;
    private String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
