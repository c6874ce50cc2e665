/*
 * Immutable value object for a user's id, age, gender and tag, set once in the constructor and
 * read through getters.
 */
package cc.selvozo.linkactive.data;

/**
 * 用户信息，放入AdRequest的post中（key为user）
 */
public class LMUser {

    private final String id;
    /**
     * A primitive int, so there is no "unset" state; 0 is stored like any other age.
     */
    private final int age;
    private final String gender;
    private final String user_tag;

    public LMUser(String id, int age, String gender, String user_tag) {
        this.id = id;
        this.age = age;
        this.gender = gender;
        this.user_tag = user_tag;
    }

    public String getId() {
        return id;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getUser_tag() {
        return user_tag;
    }
}
