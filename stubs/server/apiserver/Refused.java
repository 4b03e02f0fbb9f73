// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

/**
 * 拒绝请求：ApiServer 把它答成 {"state":1,"msg":"<原因>"}。
 */
public class Refused extends RuntimeException {

    public Refused(String msg) {
        super(msg);
    }
}
