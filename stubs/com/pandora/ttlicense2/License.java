// Stand-in for the Pandora TTSDK licence (not served here): a licence, its modules and their features.
package com.pandora.ttlicense2;

public class License {
    public static class Module {
        private final String name;
        private final Module[] features;
        private final long expireTime;

        public Module(String name, Module[] features, long expireTime) {
            this.name = name;
            this.features = features;
            this.expireTime = expireTime;
        }

        public String getName() {
            return name;
        }

        public Module[] getFeatures() {
            return features;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }

    private final int type;
    private final Module[] modules;

    public License(int type, Module[] modules) {
        this.type = type;
        this.modules = modules;
    }

    public int getType() {
        return type;
    }

    public Module[] getModules() {
        return modules;
    }
}
