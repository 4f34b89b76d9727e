/*
 * Holds a broadcast endpoint's int name, IP text and port. Values come from one of three
 * constructors or from setters that return this so they can be chained.
 */
package info.brilezo.baseframework.model.entity.data;

// 基础广播数据
public class FrameBroadcastData {

    // region 1.基础数据

        // region 1.1.构造函数1
        public FrameBroadcastData() {}
        // endregion

        // region 1.2.构造函数2
        public FrameBroadcastData(int name, int port) {
            // No IP is passed, so ip keeps its field initializer "" rather than null.
            this.name = name;
            this.port = port;
        }
        // endregion

        // region 1.3.构造函数3
        public FrameBroadcastData(int name, String ip, int port) {
            // Field initializers run before the constructor body, so the ip given here replaces
            // the "" default.
            this.ip = ip;
            this.name = name;
            this.port = port;
        }
        // endregion

    // endregion

    // region 2.数据

        // region 2.1.IP
        public String getIp() {
            return ip;
        }

        public FrameBroadcastData setIp(String ip) {
            // Returning this lets setIp, setPort and setName be chained after any constructor.
            this.ip = ip;
            return this;
        }

        private String ip = "";
        // endregion

        // region 2.2.PORT
        public int getPort() {
            return port;
        }

        public FrameBroadcastData setPort(int port) {
            this.port = port;
            return this;
        }

        /**
         * port and name are 0 after the no-argument constructor until they are set.
         */
        private int port;
        // endregion

        // region 2.3.name
        public int getName() {
            return name;
        }

        public FrameBroadcastData setName(int name) {
            this.name = name;
            return this;
        }

        private int name;

    // endregion
}
