/*
 * Holds one account reply as plain data: UserBean adds a data field to what NodataBean carries,
 * and the nested DataBean keeps the profile as fields with getters and setters, with no checks or
 * logic, so every value is exactly what was stored.
 */
package com.britezo.godoxflash.bean;

/**
 * Server reply for the account calls (login, register, avatar, bind/change receive mode); data is
 * the user's profile and binding state.
 */
public class UserBean extends NodataBean {
    /**
     * Stays null until set, so a caller of getData must handle a reply that carries no profile.
     */
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Profile fields. provisionalToken is set by oAuthLogin for an account with no phone yet; the
     * sign-up is then finished with it on BindPhoneActivity.
     */
    public static class DataBean {
        String avatar;
        String nickName;
        int sex;
        String phone;
        String email;
        /**
         * These five flags default to false while unset, so a value that was never filled in reads
         * the same as not bound.
         */
        boolean isBindPhone;
        boolean isBindEmail;
        boolean isDefaultPass;
        boolean isBindWeChat;
        boolean isBindQQ;
        String provisionalToken;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public boolean isBindPhone() {
            return isBindPhone;
        }

        /**
         * The accessors of each is-prefixed flag drop the prefix (isBindPhone() and setBindPhone),
         * so renaming one of these fields means renaming its getter and setter in step.
         */
        public void setBindPhone(boolean bindPhone) {
            isBindPhone = bindPhone;
        }

        public boolean isBindEmail() {
            return isBindEmail;
        }

        public void setBindEmail(boolean bindEmail) {
            isBindEmail = bindEmail;
        }

        public boolean isDefaultPass() {
            return isDefaultPass;
        }

        public void setDefaultPass(boolean defaultPass) {
            isDefaultPass = defaultPass;
        }

        public boolean isBindWeChat() {
            return isBindWeChat;
        }

        public void setBindWeChat(boolean bindWeChat) {
            isBindWeChat = bindWeChat;
        }

        public boolean isBindQQ() {
            return isBindQQ;
        }

        public void setBindQQ(boolean bindQQ) {
            isBindQQ = bindQQ;
        }

        public String getProvisionalToken() {
            return provisionalToken;
        }

        public void setProvisionalToken(String provisionalToken) {
            this.provisionalToken = provisionalToken;
        }
    }
}
