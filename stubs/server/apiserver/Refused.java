package apiserver;

/**
 * 拒绝请求：ApiServer 把它答成 {"state":1,"msg":"<原因>"}。
 */
public class Refused extends RuntimeException {

    public Refused(String msg) {
        super(msg);
    }
}
