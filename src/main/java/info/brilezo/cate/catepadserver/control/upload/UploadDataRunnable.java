/*
 * Adapts a CateDAO to Runnable so that its upLoadData2Server call can run on an executor thread.
 * The DAO is fixed at construction.
 */
package info.brilezo.cate.catepadserver.control.upload;

import info.brilezo.cate.catepadserver.database.dao.CateDAO;

/**
 * @说明：数据上传运行类
 */

public class UploadDataRunnable implements Runnable {

    private CateDAO cateDAO;

    public UploadDataRunnable(CateDAO cateDAO) {
        this.cateDAO = cateDAO;
    }

    @Override
    public void run() {
        cateDAO.upLoadData2Server();
    }
}
