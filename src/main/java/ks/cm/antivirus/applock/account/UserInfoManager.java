/*
 * Keeps one shared manager that runs email checks off the calling thread. queryUserInfo wraps the
 * token, expected email and callback in a UserInfoTask. The task goes to a fixed three-thread
 * pool, and the callback is invoked from that pool's thread.
 */
package ks.cm.antivirus.applock.account;

import com.alterel.security.util.Singleton;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 查询google账号的邮箱是否同给定的邮箱一致
 */
public class UserInfoManager {

    /**
     * getInstance returns the instance that this holder obtains through createInstance.
     */
    private static Singleton<UserInfoManager> holder = new Singleton<UserInfoManager>(){
        @Override
        protected UserInfoManager createInstance() {
            return new UserInfoManager();
        }
    };



    public static UserInfoManager getInstance() {
        return holder.get();
    }

    /**
     * Three core threads and three maximum threads on an unbounded queue. A fourth concurrent
     * query waits in the queue and is not rejected.
     */
    private QueryExecutor executor = new QueryExecutor(3, 3, 5000,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());


    /**
     * origin is the email the account is expected to have. It is passed to the task as
     * expectedEmail.
     */
    public void queryUserInfo(final String accessToken,final String origin,
                              final QueryCallback callback) {

        final UserInfoTask task = new UserInfoTask(accessToken, origin,callback);
        if(executor != null){
            executor.execute(task);
        } else{
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
