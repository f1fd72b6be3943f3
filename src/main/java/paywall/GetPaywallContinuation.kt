package paywall
